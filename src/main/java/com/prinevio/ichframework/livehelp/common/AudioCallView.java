/*
 * Shows the audio-call screen: a bold caller-status line, the remote party's name, two framed
 * avatar images and a frame-by-frame dialing animation. Each constructor creates the inflater and
 * then calls init, which must run before anything else because every other method reads the views
 * it finds. show starts the animation and paints placeholder avatars. It also starts loading the
 * local user's picture and any stored remote picture, and fills the remote name from the live
 * call's peer. Every avatar, placeholder or downloaded, passes through makeMaskImage, which clips
 * it to the device's frame mask.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.restcomm.RestcommService;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

public class AudioCallView extends RelativeLayout {

    private Context mContext;
    private View mView;

    private Typeface mTf_Bd;

    private TextView callStatus;
    private TextView userName;
    private LayoutInflater mInflater;

    /**
     * Remote picture URL set by showRemoteUserPicture; while it is null or empty, the remote image
     * gets no download.
     */
    private String remoteUserPicture = null;


    public AudioCallView(Context context) {
        super(context);
        // The inflater must be set before init, which uses it to inflate the layout.
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public AudioCallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public AudioCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    /**
     * method will make initialization and inflate audio call view.
     */
    public void init(Context context) {
        mContext = context;
        // With attachToRoot true the layout's children are added to this view and mView is this
        // layout itself, so the lookups below search those children.
        mView = mInflater.inflate(R.layout.live_help_audio, this, true);
        callStatus = (TextView) mView.findViewById(R.id.callStatus);
        userName = (TextView) mView.findViewById(R.id.userName);

        mTf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

        callStatus.setTypeface(mTf_Bd);
        // callStatus shows the locally stored user's full name; with no stored user data it keeps
        // the layout's own text.
        UserModel userData = UserPreference.getUserData(mContext);
        if (userData != null)
            callStatus.setText(userData.getFullName());

        userName.setTypeface(mTf_Bd);
        userName.setTextColor(getResources().getColor(R.color.black));

        callStatus.setTextColor(getResources().getColor(R.color.black));

        LinearLayout logoLayout = (LinearLayout) mView.findViewById(R.id.live_help_logo_lv);
        if (logoLayout != null) {
            // On phones (IS_TABLET false) the logo row is removed from layout, while tablets keep
            // it; a layout without that row passes the null check.
            if (!getResources().getBoolean(R.bool.IS_TABLET)) {
                logoLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * This method will make call status view visible and animation lookup.
     */
    public void show() {
        // The animation path also paints the placeholders and starts the image loads; the remote
        // name is filled after that.
        showAnimation(true);
        populateCalleeInfo();
    }

    public void hideAnimation() {
        // Hides by visibility only; the view keeps its background drawable, and showAnimation
        // makes it visible again.
        ImageView animation = (ImageView) mView.findViewById(R.id.image_animation);
        animation.setVisibility(View.INVISIBLE);
    }

    /**
     * method will show call status animation view.
     */
    private void showAnimation(boolean withPlaceholder) {
        final ImageView image_self = (ImageView) mView.findViewById(R.id.image_self);

        if (withPlaceholder) {
            // The placeholder is masked first so the view has a framed image while the download
            // runs; a masking error is printed and the view keeps whatever it had.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar);
            try {
                makeMaskImage(image_self, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        UserModel userData = UserPreference.getUserData(mContext);
        // Downloads only when stored user data carries a picture URL. A failed download leaves the
        // placeholder in place, since onBitmapFailed does nothing.
        if (userData != null && userData.getImageURL() != null) {
            String imageURL = userData.getImageURL();
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    makeMaskImage(image_self, bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The view holds the target until it is called back; Picasso keeps it only weakly.
            image_self.setTag(target);


            ImageLoaderUtils.INSTANCE.loadImage(imageURL, target);


        }

        // Passing true redraws the remote placeholder on every show, before any stored remote URL
        // is loaded again.
        showRemoteUserImage(true);

        ImageView imageAnimation = (ImageView) mView.findViewById(R.id.image_animation);
        imageAnimation.setVisibility(View.VISIBLE);
        // Setting the background each time gives the view a fresh drawable; the cast below holds
        // only if that resource is an animation list.
        imageAnimation.setBackgroundResource(R.drawable.live_help_call_dialing_anim);

        AnimationDrawable frameAnimation = (AnimationDrawable) imageAnimation.getBackground();
        frameAnimation.start();

    }

    private void showRemoteUserImage(boolean withPlaceholder) {
        final ImageView image_remote = (ImageView) mView.findViewById(R.id.image_remote);

        if (withPlaceholder) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar);
            try {
                makeMaskImage(image_remote, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The remote picture loads only after a non-empty URL has been set.
        if (remoteUserPicture != null) {
            if (!remoteUserPicture.isEmpty()) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        makeMaskImage(image_remote, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // The error is only printed; the placeholder, if it was drawn, stays.
                        e.printStackTrace();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                // The view holds the target until it is called back; Picasso keeps it only weakly.
                image_remote.setTag(target);


                ImageLoaderUtils.INSTANCE.loadImage(remoteUserPicture, target);
            }
        }
    }

    /**
     * Clips source to the frame mask. The source is stretched to the mask's size and drawn, then
     * the mask is drawn over it with DST_IN, which keeps each source pixel scaled by the mask's
     * alpha, so pixels under transparent mask areas vanish. The frame drawable is then set as the
     * background behind the clipped image.
     */
    public void makeMaskImage(ImageView imageView, Bitmap source) {
        int mask = R.drawable.frame_mask;
        int frame = R.drawable.frame; // Frame Image Which will lay on top...

        // Phones use the mob_ resources; tablets keep the defaults chosen above.
        if (!getResources().getBoolean(R.bool.IS_TABLET)) {
            mask = R.drawable.mob_frame_mask;
            frame = R.drawable.mob_frame;
        }

        Bitmap frame_mask = BitmapFactory.decodeResource(getResources(), mask);
        // The result is always the mask's size, whatever the size of the source.
        source = getResizedBitmap(source, frame_mask.getWidth(), frame_mask.getHeight());

        Bitmap result = Bitmap.createBitmap(frame_mask.getWidth(), frame_mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mCanvas.drawBitmap(source, 0, 0, null);
        mCanvas.drawBitmap(frame_mask, 0, 0, paint);
        paint.setXfermode(null);

        imageView.setImageBitmap(result);
        // CENTER draws the bitmap unscaled, so it appears at the mask's pixel size.
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        imageView.setBackgroundResource(frame); // Back Frame
    }

    /**
     * Stretches to the exact target size with separate x and y factors, so the aspect ratio is not
     * kept. For example, a 200x100 bitmap sent to 100x100 gets scaleWidth 0.5 and scaleHeight 1.0,
     * giving a 100x100 result; filtering is off (false).
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    public void updateCallStatus(String callStatus) {
    }


    /**
     * This will set remote name into layout view.
     */
    public void setRemoteName(String remoteName) {
        // The next show replaces this text whenever a live connection is found.
        userName.setText(remoteName);
    }

    private void populateCalleeInfo() {

        // Each link from service to device to connection is checked, and if any is missing the
        // name field keeps its current text.
        if (RestcommService.getInstance() != null) {
            RCDevice device = RestcommService.getInstance().getDevice();
            if (device != null) {
                RCConnection conn = device.getLiveConnection();
                if (conn != null) {
                    String userName = conn.getPeer();
                    // For example, a peer of "<sip:user1@realm>" becomes "user1@realm>" once the
                    // lazy match drops everything up to the first "sip:", then becomes "user1"
                    // once everything from "@" on is removed.
                    userName = userName.replaceAll(".*?sip:", ""); // remove SIP text
                    userName = userName.replaceAll("@.*$", "");

                    this.userName.setText(userName);
                }
            }

        }
    }

    public void showRemoteUserPicture(String remoteUserPicture) {
        this.remoteUserPicture = remoteUserPicture;
        // false skips the placeholder, so the image already shown stays until the new download
        // arrives; a null or empty URL loads nothing.
        showRemoteUserImage(false);
    }


}
