/*
 * Feeds a RecyclerView with one tile per category item; each tile shows a bundled image chosen
 * from the item's id, the item's name and its magazine count. Holders are inflated from the
 * category_item layout, and all of them share the one click listener given to the constructor.
 * Items are bound by position from the constructor's list. A tap on a tile goes through its
 * holder, which remembers the item bound to it last, to the listener's onClick with that item.
 */
package de.selvavex.app.usecases.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.selvavex.app.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
	/**
	 * The caller's list is kept as given; its size is the item count and adapter positions index
	 * straight into it.
	 */
	private List<CategoryItem> mMagazineCategories;
	private LayoutInflater mLayoutInflater;
	private OnClickListener mOnClickListener;

	public CategoryAdapter(Context context, List<CategoryItem> magazineCategories, OnClickListener onClickListener) {
		mLayoutInflater = LayoutInflater.from(context);
		mMagazineCategories = magazineCategories;
		mOnClickListener = onClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing false for attachToRoot lets the RecyclerView add the view itself, while the
		// parent still supplies the layout params from the XML.
		View view = mLayoutInflater.inflate(R.layout.category_item, parent, false);

		return new ViewHolder(view, mOnClickListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.onBind(mMagazineCategories.get(position));
	}

	@Override
	public int getItemCount() {
		return mMagazineCategories.size();
	}

	/**
	 * Maps a category id to a bundled mipmap resource; any id without a case falls back to the
	 * default image, so a valid resource id is always returned.
	 */
	private int getImageforCategoryId(int categoryId) {
		switch (categoryId) {
			case -10:
				return R.mipmap.ic_kategorie_photo_alle;
			case 20:
				return R.mipmap.ic_kategorie_photo_wirtschaft_nachrichten;
			case 23:
				return R.mipmap.ic_kategorie_photo_musik;
			case 18:
				return R.mipmap.ic_kategorie_photo_technik;
			case 36:
				return R.mipmap.ic_kategorie_photo_reisen;
			case 24:
				return R.mipmap.ic_kategorie_photo_tv;
			case 35:
				return R.mipmap.ic_kategorie_photo_toptitel;
			case 25:
				return R.mipmap.ic_kategorie_photo_essen_trinken;
			case 21:
				return R.mipmap.ic_kategorie_photo_wissen;
			case 33:
				return R.mipmap.ic_kategorie_photo_jugend;
			case 38:
				return R.mipmap.ic_kategorie_photo_tiere;
			case 29:
				return R.mipmap.ic_kategorie_photo_gesundheit;
			case 34:
				return R.mipmap.ic_kategorie_photo_maenner;
			case 26:
				return R.mipmap.ic_kategorie_photo_garten_wohnen;
			case 37:
				return R.mipmap.ic_kategorie_photo_international;
			case 32:
				return R.mipmap.ic_kategorie_photo_auto;
			case 19:
				return R.mipmap.ic_kategorie_photo_sport;
			case 28:
				return R.mipmap.ic_kategorie_photo_lifestyle;
			case 31:
				return R.mipmap.ic_kategorie_photo_frauen;
			default:
				return R.mipmap.ic_kategorie_photo_tagezeitungen;
		}
	}

	public static class CategoryItem {
		private int id;
		private String name;
		private int magazineCount;

		public CategoryItem(int id, String name, int magazineCount) {
			this.id = id;
			this.name = name;
			this.magazineCount = magazineCount;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getMagazineCount() {
			return magazineCount;
		}

		public void setMagazineCount(int magazineCount) {
			this.magazineCount = magazineCount;
		}
	}

	/**
	 * Not static, so onBind can reach the enclosing adapter's getImageforCategoryId.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private final ImageView mImageView;
		private TextView mTextViewLabel;
		private TextView mTextViewCount;
		private CategoryItem mMagazineCategory;
		private OnClickListener mClickListener;

		public ViewHolder(View itemView, OnClickListener clickListener) {
			super(itemView);
			mClickListener = clickListener;
			mTextViewLabel = itemView.findViewById(R.id.label);
			mTextViewCount = itemView.findViewById(R.id.magazineCount);
			mImageView = itemView.findViewById(R.id.backgroundImage);

			// The handler is set once per holder; because holders are recycled, it reads whichever
			// item was bound most recently instead of capturing one.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder.this.onCategoryClick();
				}
			});
		}

		public void onBind(CategoryItem magazineCategoryItem) {
			mMagazineCategory = magazineCategoryItem;
			// Picasso loads the resource into the ImageView and replaces any earlier request on
			// the same view when the holder is reused.
			Picasso.get().load(getImageforCategoryId(magazineCategoryItem.getId())).into(mImageView);
			mTextViewLabel.setText(magazineCategoryItem.getName());
			// String.valueOf is needed here, since setText with a bare int would be treated as a
			// string resource id.
			mTextViewCount.setText(String.valueOf(magazineCategoryItem.getMagazineCount()));
		}

		public void onCategoryClick() {
			// Passes on the item most recently bound to this holder.
			mClickListener.onClick(mMagazineCategory);
		}
	}

	public interface OnClickListener {
		void onClick(CategoryItem magazineCategory);
	}
}
