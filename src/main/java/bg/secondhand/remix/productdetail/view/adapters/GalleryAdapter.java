/*
 * Pages through a list of product photos in a ViewPager: each page is a zoomable image view
 * inflated from item_gallery, added to the pager, and filled by Glide from a URL that ImageUtil
 * builds from the photo's path and image name. The page view itself serves as the page key, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package bg.secondhand.remix.productdetail.view.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.ProductPhoto;
import bg.secondhand.remix.productdetail.widget.ZoomableImageView;
import bg.secondhand.remix.utils.ImageUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class GalleryAdapter extends PagerAdapter {

  private Context context;
  /**
   * Indexed directly by the pager's position, so its size sets the page count and it must cover
   * every position from 0 to getCount() - 1.
   */
  private List<ProductPhoto> photos;

  public GalleryAdapter(Context context, List<ProductPhoto> photos) {
    this.context = context;
    this.photos = photos;
  }

  @Override public int getCount() {
    return photos.size();
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    // The cast means this adapter works only inside a ViewPager; any other container throws
    // ClassCastException.
    final ViewPager pager = (ViewPager) container;
    // With attachToRoot false, inflate returns the ZoomableImageView itself, which the addView
    // below attaches.
    final ZoomableImageView zoomableImageView = (ZoomableImageView) LayoutInflater.from(context).inflate(R.layout.item_gallery, container, false);

    // The view is added to the pager, at index 0, before this method returns, so destroyItem always
    // finds it. The image loads asynchronously and is set once the drawable is ready.
    pager.addView(zoomableImageView,0);
    // The SimpleTarget hands the ready drawable to setImageDrawable on the zoomable view rather
    // than letting Glide set the image.
    Glide.with(context).load(ImageUtil.getImageUrl(photos.get(position).getPath(), photos.get(position).getImageName()))
        .into(new SimpleTarget<GlideDrawable>() {
      @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        zoomableImageView.setImageDrawable(resource);
      }
    });
      // Returning the view makes it the page key that isViewFromObject and destroyItem receive.
      return zoomableImageView;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager) container).removeView((ZoomableImageView) object);
  }

  @Override public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
