/*
 * FileProvider subclass with no added code, so all behaviour is inherited.
 */
package de.selvavex.app.usecases.offers.model;

import android.support.v4.content.FileProvider;

public class OffersFileProvider extends FileProvider
{
}
