/*
 * Connects a MagazineOverviewFragment to its views. The constructor looks up each view in source,
 * stores it in a fragment field, and wires the scroll-top and scroll-bottom views to onTopScroll
 * and onBottomScroll through debounced click listeners. unbind undoes this by clearing the fields
 * and detaching those listeners, and may be called only once per binding.
 */
package de.selvavex.app.usecases.magazineOverview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.l4digital.fastscroll.FastScroller;

import de.selvavex.app.R;

public class MagazineOverviewFragment_ViewBinding implements Unbinder
{
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private MagazineOverviewFragment target;

    /**
     * Keeps the scroll-top view so unbind can detach its listener after the fragment's own field
     * has been cleared.
     */
    private View view2131231106;

    /**
     * The same for the scroll-bottom view.
     */
    private View view2131231103;

    public MagazineOverviewFragment_ViewBinding(final MagazineOverviewFragment target, View source)
    {
        this.target = target;

        View view;
        // The lookup fails when source has no view with this id, and the quoted text names the
        // field in the error.
        target.popupHotspotAction = Utils.findRequiredView(source, R.id.location_action, "field 'popupHotspotAction'");
        target.popupHotspotMap = Utils.findRequiredView(source, R.id.location_map, "field 'popupHotspotMap'");
        target.scrollBar = Utils.findRequiredViewAsType(source, R.id.scrollBar, "field 'scrollBar'", FastScroller.class);
        view = Utils.findRequiredView(source, R.id.scrollTop, "field 'scrollTop' and method 'onTopScroll'");
        target.scrollTop = view;
        view2131231106 = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap scrolls once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onTopScroll();
            }
        });
        view = Utils.findRequiredView(source, R.id.scrollBottom, "field 'scrollBottom' and method 'onBottomScroll'");
        target.scrollBottom = view;
        view2131231103 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onBottomScroll();
            }
        });
        target.swipeContainer = Utils.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    }

    @Override
    public void unbind()
    {
        MagazineOverviewFragment target = this.target;
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any field is touched, so a repeated call fails at the check above.
        this.target = null;

        target.popupHotspotAction = null;
        target.popupHotspotMap = null;
        target.scrollBar = null;
        target.scrollTop = null;
        target.scrollBottom = null;
        target.swipeContainer = null;

        // Removing the listeners drops their captured reference to the fragment.
        view2131231106.setOnClickListener(null);
        view2131231106 = null;
        view2131231103.setOnClickListener(null);
        view2131231103 = null;
    }
}
