/*
 * Three groups of overloads, for Bitmap and Bitmap[], Drawable, and View, each with aliases that
 * forward to one body, so a change to a body covers all its names. Java picks the overload by the
 * argument's static type, while the View body then checks the runtime class. The view methods
 * change views, so they must run on the UI thread.
 */
package com.valdarex.model.processor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Frees bitmaps and lets go of views and drawables. Every method returns null, so a caller clears
 * its reference in the same statement: {@code bitmap = BitmapRecycler.recycle(bitmap);}
 * <p>
 * Only bitmaps the caller owns are recycled: a Bitmap handed in, the image of an ImageView handed
 * in directly (decoded thumbnails and photos). Drawables and the views inside a released layout
 * are only detached, because resource drawables share one bitmap among all their users.
 */
public final class BitmapRecycler {

	private BitmapRecycler() {
	}

	// ---- bitmaps

	public static Bitmap recycle(Bitmap bitmap) {
		// The isRecycled check makes a second call on the same bitmap, through another reference,
		// a no-op.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return null;
	}

	public static Bitmap recycleBitmap(Bitmap bitmap) {
		return recycle(bitmap);
	}

	public static Bitmap release(Bitmap bitmap) {
		return recycle(bitmap);
	}

	/** Recycles each bitmap of the array. */
	public static Bitmap[] recycle(Bitmap[] bitmaps) {
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				// Each slot is nulled in place, so other code holding the same array sees empty
				// slots rather than recycled bitmaps; null slots pass through.
				bitmaps[i] = recycle(bitmaps[i]);
			}
		}
		return null;
	}

	public static Bitmap[] recycleAll(Bitmap[] bitmaps) {
		return recycle(bitmaps);
	}

	public static Bitmap[] recycleArray(Bitmap[] bitmaps) {
		return recycle(bitmaps);
	}

	// ---- drawables

	/** Detaches the drawable from the view it drew into. */
	public static <T extends Drawable> T recycle(T drawable) {
		if (drawable != null) {
			// Stops the drawable from invalidating the view it was attached to; its bitmap is left
			// alone.
			drawable.setCallback(null);
		}
		return null;
	}

	public static <T extends Drawable> T recycleDrawable(T drawable) {
		return recycle(drawable);
	}

	// ---- views

	/**
	 * An ImageView: its bitmap is recycled and the view emptied (the view itself stays usable).
	 * Any other view: released as {@link #releaseView(View)} does.
	 */
	public static <T extends View> T recycle(T view) {
		// A View variable holding an ImageView still takes this branch and has its bitmap
		// recycled.
		if (view instanceof ImageView) {
			return recycleImageView(view);
		}
		return releaseView(view);
	}

	/** Recycles the bitmap an ImageView shows and empties the view. */
	public static <T extends View> T recycleImageView(T view) {
		if (view instanceof ImageView) {
			final ImageView imageView = (ImageView) view;
			final Drawable drawable = imageView.getDrawable();
			// The view is emptied before the bitmap is recycled, so it never tries to draw a
			// recycled bitmap, which throws.
			imageView.setImageDrawable(null);
			if (drawable instanceof BitmapDrawable) {
				recycle(((BitmapDrawable) drawable).getBitmap());
			}
			recycle(drawable);
		}
		return null;
	}

	public static <T extends View> T recycleViewBitmap(T view) {
		return recycleImageView(view);
	}

	public static <T extends View> T recycleImage(T view) {
		return recycleImageView(view);
	}

	/**
	 * Lets go of a view tree: backgrounds and images are detached, click listeners cleared, and
	 * the children of each plain ViewGroup removed (an AdapterView keeps its children, which its
	 * adapter owns, and loses the adapter instead).
	 */
	public static <T extends View> T releaseView(T view) {
		if (view == null) {
			return null;
		}
		final Drawable background = view.getBackground();
		if (background != null) {
			view.setBackgroundDrawable(null);
			recycle(background);
		}
		// Inside a tree an ImageView only has its image detached, unlike recycleImageView, which
		// also recycles the bitmap.
		if (view instanceof ImageView) {
			final Drawable image = ((ImageView) view).getDrawable();
			((ImageView) view).setImageDrawable(null);
			recycle(image);
		}
		if (view instanceof AdapterView) {
			// Only a ListView has its adapter cleared. Other AdapterViews skip the else branch and
			// keep their adapter, children and click listener.
			if (view instanceof ListView) {
				((ListView) view).setAdapter(null);
			}
		} else {
			// setOnClickListener, even with null, marks a view clickable, so views that have no
			// listener are skipped to keep them non-clickable.
			if (view.hasOnClickListeners()) {
				view.setOnClickListener(null);
			}
			if (view instanceof ViewGroup) {
				final ViewGroup group = (ViewGroup) view;
				// Children are released back to front, and each child's subtree is fully released
				// before the group removes them all in one call.
				for (int i = group.getChildCount() - 1; i >= 0; i--) {
					releaseView(group.getChildAt(i));
				}
				group.removeAllViews();
			}
		}
		return null;
	}

	public static <T extends View> T recycleViews(T view) {
		return releaseView(view);
	}

	public static <T extends View> T recycleLayout(T view) {
		return releaseView(view);
	}

	public static <T extends View> T releaseLayout(T view) {
		return releaseView(view);
	}

	public static <T extends View> T releaseListView(T view) {
		return releaseView(view);
	}
}
