/*
 * Shows the magazine categories as a grid of tiles, each with the number of magazines in the
 * currently chosen language that belong to it. Categories and magazines come from the DataManager
 * singleton, which calls back into this fragment once it registers in onAttach. Each callback, and
 * each language chosen from the options menu, rebuilds the tiles through updateCategories. A
 * LanguageSelectionHelper groups the magazines by language and runs the language dialog. The grid
 * has one or two columns by screen width, and scroll buttons page through it when the saved
 * pointer flag is set.
 */
package de.selvavex.app.usecases.category;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.fragments.MainFragment;
import de.selvavex.app.helper.LanguageHelper;
import de.selvavex.app.interfaces.MainInterface;
import de.selvavex.app.model.MagazineCategory;
import de.selvavex.app.model.MagazineIssue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class CategoryFragment extends Fragment implements MainFragment, DataManager.onMagazinesCategoryChangedListener, DataManager.onMagazinesChangedListener {
	/**
	 * Set in onAttach and cleared in onDetach; it is the host activity, used for navigation,
	 * toolbar text and preferences.
	 */
	private MainInterface mListener;
	private RecyclerView mRecyclerView;
	private GridLayoutManager mGridLayoutManager;
	private CategoryAdapter mCategoryAdapter;
	private LanguageSelectionHelper languageHelper;

	private SharedPreferences mPrefs;
	private View mRoot;

	@BindView(R.id.scrollTop) public View scrollTop;
	@BindView(R.id.scrollBottom) public View scrollBottom;

	public CategoryFragment() {
		// Required empty public constructor
	}

	public static CategoryFragment newInstance() {
		return new CategoryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so mListener already holds the host activity here.
		mPrefs = ((Activity) mListener).getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
		setHasOptionsMenu(true); // diesen Befehl müssen Fragements aufrufen, um ein MenuItem zu erhalten, Achtung es erscheint kein Menu
		// Grouping the magazines here lets onCreateView build the tiles from the grouped lists
		// right away.
		languageHelper = new LanguageSelectionHelper(getActivity());
		languageHelper.initMagazinesPerLanguage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mRoot = inflater.inflate(R.layout.fragment_recycler_category, container, false);
		ButterKnife.bind(this, mRoot);
		mRecyclerView = mRoot.findViewById(R.id.recyclerView);

		mGridLayoutManager = new GridLayoutManager(getActivity(), chooseSpanCount());
		mRecyclerView.setLayoutManager(mGridLayoutManager);

		mRecyclerView.setHasFixedSize(true);

		// Tiles are built now only if categories are already loaded; otherwise
		// onMagazinesCategoryChanged builds them later.
		if (DataManager.INSTANCE.getMagazineCategoryList() != null && DataManager.INSTANCE.getMagazineCategoryList().size() > 0) {
			updateCategories();
		}

		return mRoot;
	}

	@Override
	public void onResume() {
		Timber.d("CategoryFragment onResume");
		super.onResume();

		// A missing key counts as false. Checking on every resume means a changed preference takes
		// effect when the user returns.
		if (mPrefs.getBoolean("DEVICE_POINTER_SUPPORT", false)) {
			scrollTop.setVisibility(View.VISIBLE);
			scrollBottom.setVisibility(View.VISIBLE);
		}
		else {
			scrollTop.setVisibility(View.GONE);
			scrollBottom.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.scrollTop) public void onTopScroll() {
		// Posting defers the scroll to the view's message queue on the UI thread instead of
		// running it inside the click.
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				// Steps back four items, clamped at 0: first visible 10 gives 6, first visible 2
				// gives 0, and -1 (nothing fully visible) also gives 0.
				mGridLayoutManager.scrollToPositionWithOffset(Math.max(mGridLayoutManager.findFirstCompletelyVisibleItemPosition() - 4, 0), 0);
			}
		});
	}

	@OnClick(R.id.scrollBottom) void onBottomScroll() {
		mRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				// Moves forward four items and stops at the last index. Example: first visible 10
				// with 12 items gives min(14, 11) = 11. Before the tiles are built there are 0 items.
				mGridLayoutManager.scrollToPositionWithOffset(Math.min(mGridLayoutManager.findFirstCompletelyVisibleItemPosition() + 4, mGridLayoutManager.getItemCount() - 1), 0);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The span count follows the new screen width; if tiles exist, the adapter is told to
		// rebind them for the changed layout.
		mGridLayoutManager.setSpanCount(chooseSpanCount());
		if (mCategoryAdapter != null) {
			mCategoryAdapter.notifyDataSetChanged();
		}
	}

	private int chooseSpanCount() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Converts pixels to dp: 1080 px at density 3.0 is 360 dp, giving one column; 1600 px at
		// density 2.0 is 800 dp, giving two.
		float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
		return dpWidth >= 600 ? 2 : 1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host must implement MainInterface; the rethrown exception names the offending
			// activity.
			mListener = (MainInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement MainInterface");
		}

		// Registration here is paired with removal in onDetach; without that removal the
		// singleton's lists would keep referring to a detached fragment.
		DataManager.INSTANCE.getOnMagazinesCategoryChangedListenerList().add(this);
		DataManager.INSTANCE.getOnMagazinesChangedListeners().add(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		DataManager.INSTANCE.getOnMagazinesCategoryChangedListenerList().remove(this);
		DataManager.INSTANCE.getOnMagazinesChangedListeners().remove(this);
	}

	// Interface onMagazineCategoryChanged
	// Wird aufgerufen wenn die Liste mit Kategorien aktualisiert wurde
	@Override
	public void onMagazinesCategoryChanged() {
		updateCategories();
	}

	/**
	 * Counts, for the magazines of the current language, how many carry each category id, then
	 * makes one item per category in the DataManager's order and sets a fresh adapter.
	 */
	private void updateCategories() {
		List<MagazineCategory> magazineCategories = DataManager.INSTANCE.getMagazineCategoryList();

		List<MagazineIssue> magazines = languageHelper.getMagazinesPerLanguage().get(MyApplication.getMagazineLanguage());

		// If the helper has no list for the current language code or categories are not loaded,
		// nothing changes and the old tiles stay.
		if (magazines == null || magazineCategories == null)
			return;

		// A magazine adds one per id in its set. Example: magazine A with ids {1, 2} and B with
		// {2} give 1 -> 1 and 2 -> 2.
		HashMap<Integer, Integer> identifierCounts = new HashMap<>();

		for (MagazineIssue magazine: magazines) {
			Set<Integer> identifiers = magazine.getCategoryIds();
			for (Integer id: identifiers) {
				Integer count = identifierCounts.get(id);
				if (count != null)
					identifierCounts.put(id, count + 1);
				else
					identifierCounts.put(id, 1);
			}
		}

		LinkedList<CategoryAdapter.CategoryItem> categoryItems = new LinkedList<>();
		for (MagazineCategory category: magazineCategories) {
			Integer magazineCount;
			// The all-category gets the size of the whole language list rather than a count by id;
			// a category with no entry gets 0. With A and B above, the all-category shows 2 and
			// category 3 shows 0.
			if (category.getId() == MagazineCategory.getCategoryAll().getId()) {
				magazineCount = magazines.size();
			}
			else {
				magazineCount = identifierCounts.get(category.getId());
			}

			categoryItems.add(new CategoryAdapter.CategoryItem(category.getId(), category.getName(), magazineCount != null ? magazineCount : 0));
		}

		CategoryAdapter.OnClickListener onclickListener = new CategoryAdapter.OnClickListener() {
			@Override
			public void onClick(CategoryAdapter.CategoryItem magazineCategory) {
				mListener.onCategoryClicked(magazineCategory);
			}
		};

		// A new adapter is created on each update instead of notifying the old one.
		mCategoryAdapter = new CategoryAdapter(getActivity(), categoryItems, onclickListener);
		mRecyclerView.setAdapter(mCategoryAdapter);
	}

	@Override
	public boolean allowBackPressed() {
		// Back switches the host to the menu item AppConstants.MENUITEM_BIBLIOTHEK, and the result
		// is always false.
		mListener.onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
		return false;
	}

	public void onButtonPressed(Uri uri) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.category_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.language:
				// false lists every language rather than those of one category. The helper stores
				// the chosen code in MyApplication before calling back, so updateCategories below
				// already reads the new language.
				languageHelper.openLanguageDialog(new LanguageSelectionHelper.LanguageSelectedCallback() {
					@Override
					public void languageSelected(String languageCode) {
						// The "all" code clears the subtitle; any other code shows the language's
						// long name.
						if (languageCode.equals("all")) {
							mListener.setToolbarSubTitle("");
						} else {
							mListener.setToolbarSubTitle(LanguageHelper.getLongName(getActivity(), languageCode));
						}
						updateCategories();
					}
				}, false);
				return true;
		}

		return true;
	}

	// Interface onMagazinesChanged
	// Wird aufgerufen wenn die Liste mit Magazine aktualisiert wurde
	@Override
	public void onMagazinesChanged(ArrayList<MagazineIssue> magazineList) {
		// The language groups are rebuilt first because updateCategories reads its magazine list
		// from them.
		languageHelper.initMagazinesPerLanguage();
		updateCategories();
	}
}
