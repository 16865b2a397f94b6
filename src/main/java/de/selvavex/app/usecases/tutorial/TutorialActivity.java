/*
 * Shows a full-screen, swipeable tutorial of image-and-text pages with a row of indicator circles
 * and a next/finish button. The adapter builds page i from index i of two parallel resource
 * arrays. The page-change listener keeps currentPagePosition, the button label and the highlighted
 * circle in step with the pager. The button and the back key read that state to move one page
 * forward or back, or to leave the activity at either end.
 */
package de.selvavex.app.usecases.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.selvavex.app.R;

public class TutorialActivity extends FragmentActivity {

    private ViewPager mPager;
    /**
     * Written only in onPageSelected and starts at 0, the pager's first page, so the button works
     * before any swipe.
     */
    private int currentPagePosition;
    private int totalPages;
    private Button close_tutorial;
    private LinearLayout circleLayout;
    private SharedPreferences mPrefs;
    public static final int REQUEST_CODE = 42;

    /**
     * Parallel to mTextResources: index i gives page i its image and its text. Both arrays need
     * the same length, and the four entries match the four circle views circle0 to circle3.
     */
    int[] mImageResources = {
            R.drawable.tutorial_1,
            R.drawable.tutorial_2,
            R.drawable.tutorial_3,
            R.drawable.tutorial_4
    };

    int[] mTextResources = {
            R.string.tutorial_text_1,
            R.string.tutorial_text_2,
            R.string.tutorial_text_3,
            R.string.tutorial_text_4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPrefs = this.getSharedPreferences(
                "de.norlevex.selvavex", Context.MODE_PRIVATE);


        setContentView(R.layout.activity_tutorial_screen_slide);

        circleLayout = findViewById(R.id.tutorial_circles);
        totalPages = mImageResources.length;
        close_tutorial = findViewById(R.id.tutorial_button);
        // The click listener reads mPager, which is only assigned further down in onCreate. This
        // works because clicks can only arrive after onCreate returns.
        close_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With four pages, position 3 gives 3 + 1 == 4 and the activity finishes. Any
                // lower position moves the pager on by one, which then fires onPageSelected.
                if (currentPagePosition+1 == totalPages){
                    finish();
                } else {
                    mPager.setCurrentItem(currentPagePosition + 1);
                }

            }
        });

        mPager = findViewById(R.id.tutorial_pager);
        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(this);
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectCircle(position);
                // The label reads "finish" on the last page and "next" on every other page,
                // matching the button's two actions.
                if (position+1 == totalPages){
                    close_tutorial.setText(R.string.finish);
                }else{
                    close_tutorial.setText(R.string.next);
                }
                // Stored after the UI updates; the button click uses this value to decide its
                // action.
                currentPagePosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Resets all circles first, so exactly one is highlighted for positions 0 to 3 and none for
     * any other position.
     */
    private void selectCircle(int page) {
        unSelectAllCircles();
        switch (page) {
            case 0:
                ImageView circle0 = circleLayout.findViewById(R.id.circle0);
                circle0.setImageResource(R.drawable.circlefaded);
                break;
            case 1:
                ImageView circle1 = circleLayout.findViewById(R.id.circle1);
                circle1.setImageResource(R.drawable.circlefaded);
                break;
            case 2:
                ImageView circle2 = circleLayout.findViewById(R.id.circle2);
                circle2.setImageResource(R.drawable.circlefaded);
                break;
            case 3:
                ImageView circle3 = circleLayout.findViewById(R.id.circle3);
                circle3.setImageResource(R.drawable.circlefaded);
                break;
        }
    }

    /**
     * Assumes circleLayout holds views with the ids circle0 to circle3. A missing id makes
     * findViewById return null, and the next line then throws.
     */
    private void unSelectAllCircles() {
            ImageView iv0 = circleLayout.findViewById(R.id.circle0);
            iv0.setImageResource(R.drawable.circle);
            ImageView iv1 = circleLayout.findViewById(R.id.circle1);
            iv1.setImageResource(R.drawable.circle);
            ImageView iv2 = circleLayout.findViewById(R.id.circle2);
            iv2.setImageResource(R.drawable.circle);
            ImageView iv3 = circleLayout.findViewById(R.id.circle3);
            iv3.setImageResource(R.drawable.circle);
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves the activity as usual. On a later page it steps back one
        // page, for example from 2 to 1.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }


    private class TutorialPagerAdapter extends PagerAdapter {

        LayoutInflater mLayoutInflater;
        Context mContext;

        public TutorialPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mImageResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching to the container, then added by hand below so the same
            // view can be returned as the page key.
            View itemView = mLayoutInflater.inflate(R.layout.tutorial_item, container, false);

            ImageView imageView = itemView.findViewById(R.id.tutorial_image);
            TextView textView = itemView.findViewById(R.id.tutorial_text);
            imageView.setImageResource(mImageResources[position]);
            textView.setText(mTextResources[position]);
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast assumes the root of tutorial_item is a RelativeLayout. Any other root type
            // would throw ClassCastException here.
            container.removeView((RelativeLayout) object);
        }
    }

}
