/*
 * Groups the hotspot magazines from the DataManager by language code and shows a single-choice
 * dialog for picking the language to filter by. initMagazinesPerLanguage must run first, and again
 * whenever the magazines change, because the dialog counts and getMagazinesPerLanguage both read
 * the map it builds. The dialog lists each language with its magazine count, either over all
 * magazines or limited to the category held in MagazineOverviewFragment. Confirming stores the
 * choice in MyApplication and then tells the caller through LanguageSelectedCallback.
 */
package de.selvavex.app.usecases.category;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.selvavex.app.R;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.helper.LanguageHelper;
import de.selvavex.app.model.MagazineCategory;
import de.selvavex.app.model.MagazineIssue;
import de.selvavex.app.usecases.magazineOverview.MagazineOverviewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

// Kapselt die Sprachauswahl-Funktionalität
public class LanguageSelectionHelper {
    /**
     * Besides the per-language lists, the map holds the key "all" mapped to this whole list.
     */
    private ArrayList<MagazineIssue> allMagazineArrayList = new ArrayList<>();
    private HashMap<String, List<MagazineIssue>> magazinesPerLanguage = new HashMap<>();

    private Context context;

    public interface LanguageSelectedCallback {
        void languageSelected(String languageCode);

    }

    public LanguageSelectionHelper(Context context) {
        this.context = context;
    }

    /**
     * forCategory picks between counts for the category in MagazineOverviewFragment and counts
     * over all magazines.
     */
    public void openLanguageDialog(final LanguageSelectedCallback languageSelectedCallback, boolean forCategory) {

        LinkedList<Language> languages;

        if (forCategory) {
            languages = getLanguagesForCategory();
        } else {
            languages = getLanguages();
        }

        LinkedList<String> languagesStrings = new LinkedList<>();
        for (Language l : languages) {
            // Each entry reads as the language name followed by its count in parentheses; the
            // strings keep the order of languages, so positions match.
            languagesStrings.add(l.languageName + " (" + String.valueOf(l.numberOfMagazines) + ")");
        }

        AlertDialog.Builder languageDialogBuilder = new AlertDialog.Builder(context);

        if (forCategory) {
            languageDialogBuilder.setTitle(context.getString(R.string.choose_a_language_for_category, MagazineOverviewFragment.magazineCategoryName));
        } else {
            languageDialogBuilder.setTitle(context.getString(R.string.choose_a_language));
        }

        String magLanguage = MyApplication.getMagazineLanguage();
        // The current language is pre-checked; if it is not listed, the first entry, the one with
        // the most magazines, stays checked.
        int checkedItem = 0;
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).languageCode.equals(magLanguage)) {
                checkedItem = i;
                break;
            }
        }

        // No listener is set for picking an entry: the choice is read only when OK is pressed, and
        // Cancel leaves the stored language unchanged.
        languageDialogBuilder.setSingleChoiceItems(languagesStrings.toArray(new String[0]), checkedItem, null);

        final LinkedList<Language> finalLanguages = languages;

        languageDialogBuilder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The checked position indexes finalLanguages, which has the same order as
                        // the displayed strings.
                        int pos = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        String languageCode = finalLanguages.get(pos).languageCode;

                        // Storing before the callback means the callback already sees the new
                        // language through MyApplication.
                        MyApplication.setMagazineLanguage(languageCode);
                        languageSelectedCallback.languageSelected(languageCode);
                    }
                });
        languageDialogBuilder.setNegativeButton(context.getString(R.string.cancel), null);

        languageDialogBuilder.create().show();
    }

    /**
     * Rebuilds the map from scratch on each call, so callers should fetch it again through
     * getMagazinesPerLanguage rather than keep an old one. Example: magazines in de, de and en
     * give all -> 3 items, de -> 2, en -> 1.
     */
    public void initMagazinesPerLanguage() {
        allMagazineArrayList = DataManager.INSTANCE.getMagazineHotspotArrayList();
        magazinesPerLanguage = new HashMap<>();

        magazinesPerLanguage.put("all",allMagazineArrayList);

        for (MagazineIssue m : allMagazineArrayList) {
            String language = m.getMagazineLanguage();
            List<MagazineIssue> sortedMagazineForLanguage = magazinesPerLanguage.get(language);
            if (sortedMagazineForLanguage != null) {
                sortedMagazineForLanguage.add(m);
                magazinesPerLanguage.put(language, sortedMagazineForLanguage);
            } else {
                List<MagazineIssue> sortedMagazinesForLanguage = new ArrayList<>();
                sortedMagazinesForLanguage.add(m);
                magazinesPerLanguage.put(language, sortedMagazinesForLanguage);
            }
        }
    }

    /**
     * One entry per map key, sorted by count, largest first. The all entry carries the total, so
     * it sorts to the top, tied only when every magazine shares one language; equal counts keep
     * the map's iteration order.
     */
    private LinkedList<Language> getLanguages() {
        LinkedList<Language> languages = new LinkedList<>();

        for (String lang : magazinesPerLanguage.keySet()) {
            if (lang.equals("all")) {
                languages.add(new Language(context.getString(R.string.all), "all", allMagazineArrayList.size()));
            } else {
                int magazinesCount = magazinesPerLanguage.get(lang).size();
                languages.add(new Language(LanguageHelper.getLongName(context, lang), lang, magazinesCount));
            }
        }
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language language, Language other) {
                return other.numberOfMagazines-language.numberOfMagazines;
            }
        });

        return languages;
    }

    private LinkedList<Language> getLanguagesForCategory() {
        // The category comes from the static field of MagazineOverviewFragment; for the
        // all-category no filtering is needed and the plain list is returned.
        Integer categoryId = MagazineOverviewFragment.magazineCategoryId;
        if(categoryId==MagazineCategory.getCategoryAll().getId())
        {
            return getLanguages();
        }

        LinkedList<Language> languages = new LinkedList<>();

        //filter magazines
        ArrayList<MagazineIssue> magazinesArrayListCategory = new ArrayList<>();
        for (MagazineIssue m : allMagazineArrayList) {
            if(m.getCategoryIds().contains(categoryId))
            {
                magazinesArrayListCategory.add(m);
            }
        }

        // Every language list is filtered to the category, and languages without a match stay in
        // with a count of 0. Example: category 5 with two de magazines and no en ones tagged 5
        // gives de 2 and en 0.
        HashMap<String, List<MagazineIssue>> magazinesPerLanguage = new HashMap<>();

        for (String lang : this.magazinesPerLanguage.keySet()) {
            List<MagazineIssue> allmag= this.magazinesPerLanguage.get(lang);
            List<MagazineIssue> langmag= new ArrayList<>();

            for (MagazineIssue m: allmag) {
                if(m.getCategoryIds().contains(categoryId))
                {
                    langmag.add(m);
                }
            }

            magazinesPerLanguage.put(lang, langmag);
        }

        for (String lang : magazinesPerLanguage.keySet()) {
            if (lang.equals("all")) {
                // The all count is the size of the filtered copy of allMagazineArrayList, built in
                // the loop above.
                languages.add(new Language(context.getString(R.string.all), "all", magazinesArrayListCategory.size()));
            } else {
                int magazinesCount = magazinesPerLanguage.get(lang).size();
                languages.add(new Language(LanguageHelper.getLongName(context, lang), lang, magazinesCount));
            }
        }
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language language, Language other) {
                return other.numberOfMagazines-language.numberOfMagazines;
            }
        });

        return languages;
    }

    public HashMap<String, List<MagazineIssue>> getMagazinesPerLanguage() {
        return magazinesPerLanguage;
    }

    /**
     * One dialog entry: the display name, the code that gets stored, and the count that is shown
     * and sorted by.
     */
    private class Language {
        private String languageCode, languageName;
        private Integer numberOfMagazines;

        public Language(String languageName, String languageCode, Integer numberOfMagazines) {
            this.languageName = languageName;
            this.languageCode = languageCode;
            this.numberOfMagazines = numberOfMagazines;
        }
    }

}
