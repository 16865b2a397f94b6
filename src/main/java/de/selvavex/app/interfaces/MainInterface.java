package de.selvavex.app.interfaces;

import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.usecases.category.CategoryAdapter;

/**
 * Implemented by the main activity: what its fragments ask of it (menu navigation, toolbar,
 * loader, logout).
 */
public interface MainInterface {

    void requestLogout(LoginActivity.MODE mode);

    void showLoading(String message);

    void hideLoading();

    void onCategoryClicked(CategoryAdapter.CategoryItem item);

    void setToolbarSubTitle(String subtitle);

    void onClickMenuItem(String menuitem);

    void showErrorDialog(String data);
}
