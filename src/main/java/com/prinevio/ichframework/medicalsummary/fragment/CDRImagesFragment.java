/*
 * Pages through a static array of CDRImage entries, loading each entry's URL into a CDRImageView
 * inside a ViewPager and keeping the host activity's title as "current/total". The caller must set
 * images before the view is created, because onCreateView reads its length, and onDestroy clears
 * it again. The host must be a CDRImageFragmentActivity, since its title method is reached through
 * a cast. The adapter builds a fresh page view per position and removes it when the pager discards
 * that page.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.activities.CDRImageFragmentActivity;
import com.prinevio.ichframework.medicalsummary.model.CDRImage;
import com.prinevio.ichframework.medicalsummary.widgets.CDRImageView;

public class CDRImagesFragment extends Fragment {
    /**
     * Static and therefore shared by all instances. getCount tolerates null, but the title code in
     * onCreateView and onPageSelected does not.
     */
    public static CDRImage[] images;
    LinearLayout labsLayout;
    private ViewPager mPager;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cdr_images_fragment_layout, container, false);
        context = getActivity();
        LayoutInflater inflater1 = LayoutInflater.from(context);
        mPager = (ViewPager) view.findViewById(R.id.view_pager);
        mPager.setOffscreenPageLimit(0);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        mPager.setAdapter(adapter);
        DetailOnPageChangeListener listener = new DetailOnPageChangeListener();
        mPager.setOnPageChangeListener(listener);
        mPager.setVisibility(View.VISIBLE);
        // The title starts on the first page, so three images give "1/3".
        String title = "" + 1 + "/" + images.length;
        ((CDRImageFragmentActivity) getActivity()).udpateTitle(title);
        return view;
    }

    @Override
    public void onDestroy() {
        images = null;
        super.onDestroy();
    }

    class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private int currentPage;

        @Override
        public void onPageSelected(int pos) {
            // Positions are zero-based, so selecting position 2 of 3 images shows "3/3".
            currentPage = pos;
            String title = "" + (pos + 1) + "/" + images.length;
            ((CDRImageFragmentActivity) getActivity()).udpateTitle(title);
        }

        /**
         * Returns the last selected position, which is 0 before any page change.
         */
        public final int getCurrentPage() {
            Log.i("Pager", "getCurrentPage + " + currentPage);
            return currentPage;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (images != null) {
                return images.length;
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page and returned as the page key, which
            // isViewFromObject then matches by equality against the child view.
            String url = images[position].getImageUrl();
            CDRImageView imageView = new CDRImageView(context, true);
            imageView.setImageData(url, null);
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int mode = NONE;

        Matrix matrix = new Matrix();
        Matrix savedMatrix = new Matrix();

        PointF start = new PointF();
        PointF mid = new PointF();
        float oldDist = 1f;
        float d = 0f;
        float[] lastEvent = null;


        /**
         * Angle in degrees of the vector from the second pointer to the first, so the event needs
         * at least two pointers. Pointer 0 at (4,3) and pointer 1 at (0,0) give atan2(3,4), about
         * 36.87 degrees.
         */
        private float rotation(MotionEvent event) {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

        /**
         * Straight-line distance between the first two pointers. The same points (4,3) and (0,0)
         * give 5.
         */
        private float spacing(MotionEvent event) {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of the first two pointers into the given PointF instead of allocating
         * a new one. For (4,3) and (0,0) it sets (2, 1.5).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        @Override
        public Parcelable saveState() {
            // No state.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Do nothing.
        }
    }

}
