/*
 * Holds a location's header settings. The welcome text is returned with name placeholders turned
 * into positional format specifiers, and integer flags are returned as booleans.
 */
package de.selvavex.app.usecases.offers.model;

public class LocationHeader
{
    int id;
    String welcomeText;
    String text;
    String filePath;
    String titleColor;
    int titleVisible;
    int blurVisible;

    public int getId()
    {
        return id;
    }

    public String getWelcomeText()
    {
        // Only these four spellings are replaced: "Hi %Vorname%" becomes "Hi %1$s", ready for
        // String.format with two arguments. Other casings stay unchanged, and a null welcomeText
        // throws.
        return welcomeText
            .replace("%vorname%", "%1$s")
            .replace("%Vorname%", "%1$s")
            .replace("%nachname%", "%2$s")
            .replace("%Nachname%", "%2$s");
    }

    public void setWelcomeText(String welcomeText)
    {
        this.welcomeText = welcomeText;
    }

    public String getText()
    {
        return text;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getTitleColor()
    {
        return titleColor;
    }

    public boolean isTitleVisible()
    {
        // Only exactly 1 is true; 0, 2 or any other value counts as hidden.
        return titleVisible == 1;
    }

    public boolean isBlurVisible()
    {
        return blurVisible == 1;
    }
}
