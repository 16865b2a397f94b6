/*
 * Holds one magazine card. ButterKnife binds its image and text views in the constructor. onBind
 * fills the views from an issue and starts a Picasso thumbnail load. Clicks on the card are
 * forwarded to the listener along with the issue that was last bound, so onBind must run before a
 * click reports a non-null issue.
 */
package de.selvavex.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.squareup.picasso.Picasso;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConfig;
import de.selvavex.app.model.MagazineIssue;

public class MagazineViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.cardview_image)
    public
    ImageView imageView;

    @BindView(R.id.cardview_text1)
    public
    TextView textView1;
    @BindView(R.id.cardview_text2)
    public
    TextView textView2;
    @BindView(R.id.favourite)
    public
    ImageView favouriteImageView;

    private MagazineItemClickListener mOnItemClickListener;
    /**
     * Issue from the most recent onBind; it is replaced each time the holder is recycled for
     * another position.
     */
    private MagazineIssue mMagazineIssue;

    @OnClick(R.id.magazine_cardview)
    public void OnClick(){
        mOnItemClickListener.onClick(imageView,mMagazineIssue);
    }

    @OnLongClick(R.id.magazine_cardview)
    public boolean OnLongClick(){
        mOnItemClickListener.onLongClick(imageView,mMagazineIssue);
        // Returning true marks the long click as consumed, so no ordinary click follows it.
        return true;
    }

    public MagazineViewHolder(View v, MagazineItemClickListener onItemClickListener) {
        super(v);
        mOnItemClickListener = onItemClickListener;
        // The listener is stored first, then the annotated views are looked up inside v.
        ButterKnife.bind(this,v);
    }

    public  void onBind(MagazineIssue magazineIssue){
        this.mMagazineIssue = magazineIssue;
        textView1.setText(magazineIssue.getMagazineName());
        textView2.setText(magazineIssue.getDateofPublication("dd.MM.yyyy"));

        if(magazineIssue.isFavorite()){
            favouriteImageView.setVisibility(View.VISIBLE);
        } else {
            favouriteImageView.setVisibility(View.GONE);
        }

        // The thumbnail URL combines the publication id, page 0 and the registered version; the
        // placeholder shows while loading and again if loading fails.
        Picasso.get()
                .load(AppConfig.IMAGE_URL_THUMB
                        + "id_mag_pub=" + magazineIssue.getIdMagazinePublication() + "&page=0&version=" + AppConfig.REGISTERED_VERSION )
                .placeholder(R.drawable.ic_magazine_placeholder)
                .error(R.drawable.ic_magazine_placeholder)
                .into(imageView);
    }
}
