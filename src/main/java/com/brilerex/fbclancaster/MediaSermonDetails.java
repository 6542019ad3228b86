/*
 * Builds a sermon detail screen in code for whichever sermon MainActivity's static chosenSermon
 * fields describe, and runs its swipe, audio, video and download controls. onCreateView only
 * inflates a layout. onActivityCreated then builds a ScrollView of views and adds it to a
 * container looked up through the activity. It must run before updateImageStatus or
 * gotDownloadPermission, because both use the download button, progress image and spinner it
 * creates. The download control either starts AudioDownloadManager and adds a record to
 * MainActivity.downloadSeriesBitmapArray and downloadSeriesKeys, or, once the mp3 exists, offers
 * to delete the file and its record.
 */
package com.brilerex.fbclancaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Takes no arguments: it reads and writes MainActivity's static selection and download state. The
 * sermon shown is therefore the one selected when onActivityCreated runs, and the download and
 * delete actions act on the one selected at click time.
 */
public class MediaSermonDetails extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

    /**
     * Root view inflated in onCreateView. The generated content is not added to it by reference
     * but to a container found by id through the activity.
     */
    View view;

    int sermonTag;
    /**
     * Created in onActivityCreated and shared by the click handler, gotDownloadPermission and
     * updateImageStatus. They swap its icon between download and delete, and hide it while a
     * download is shown as running.
     */
    ImageButton downloadButton;

    /**
     * Progress picture shown in place of the download button during a download. updateImageStatus
     * picks one of the loaded drawables for it and getRoundedCornerBitmap rounds its corners.
     */
    ImageView darkView;
    /**
     * Spinner centered over darkView while a download runs. It is shown and hidden together with
     * darkView.
     */
    ProgressBar loadingSpinner;
    Button backToSermonsButton;
    /**
     * Scroll container holding all generated content. The touch listeners read its scroll offset,
     * and onDestroy tears down its view tree.
     */
    ScrollView sv;

    /**
     * Pixel thresholds converted from density-independent values in onActivityCreated. The swipe
     * tests in the touch listeners compare finger travel against REL_SWIPE_MIN_DISTANCE.
     */
    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;

    Handler handler = new Handler();

    /**
     * Scroll offsets captured at touch up and at touch down. Because of the division explained in
     * the listener, they hold the offset in pixels with the sign flipped.
     */
    float scrollPosition = 0;
    float oldScroll = 0;

    /**
     * Static, so one flag is shared by every instance and is readable from other classes. The
     * listeners clear it on ACTION_DOWN and set it when the ScrollView cancels the touch or the
     * content moved vertically by more than 20 pixels. While it is true, no swipe broadcast is
     * sent.
     */
    public static boolean scrolling = false;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public MediaSermonDetails() {}

    /**
     * Only inflates the layout. Every visible item is built later in onActivityCreated, once the
     * activity and this layout are in place.
     */
    @Override public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        view = inflater.inflate(R.layout.media_sermon_details, container, false);
        return view;    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Builds the whole screen in one pass. The order matters: IDs used by RelativeLayout rules
        // are assigned before those rules refer to them, and the finished ScrollView is attached
        // last.
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 120 dp to pixels, adding 0.5 so the int cast rounds to the nearest pixel. At
        // densityDpi 320: 120 * 320 / 160 = 240, then 240.5 truncates to 240 pixels. The next two
        // lines use the same formula, giving 500 and 400 at that density.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);

        // Container from the inflated layout. It receives the finished ScrollView as the last step
        // of this method.
        final RelativeLayout addToScroll = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMediaSermons);

        sv = new ScrollView(getActivity());

        // The ScrollView fills its parent. Its params keep height MATCH_PARENT, which is -1, and
        // the scroll arithmetic in the touch listeners relies on that value.
        RelativeLayout.LayoutParams insideScrollView = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        sv.setLayoutParams(insideScrollView);
        sv.setBackgroundColor(Color.TRANSPARENT);
        sv.setVerticalFadingEdgeEnabled(false);

        // A ScrollView accepts a single direct child, so all content goes into this vertical
        // LinearLayout.
        LinearLayout insideScroll = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams insideLinear = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        insideScroll.setLayoutParams(insideLinear);

        insideScroll.setBackgroundColor(Color.TRANSPARENT);
        insideScroll.setOrientation(LinearLayout.VERTICAL);

        sv.addView(insideScroll);

        // The header above the scroll area shows the sermon title on one line, cut with an
        // ellipsis at the end when it is too long.
        final TextView seriesName = (TextView) getActivity().findViewById(R.id.seriesName);
        seriesName.setSingleLine(true);
        seriesName.setEllipsize(TextUtils.TruncateAt.END);
        seriesName.setText(MainActivity.chosenSermonTitle);

        // Display density used to turn dp values into pixels for margins and sizes below. For
        // example, at density 2.0 a 20 dp margin becomes (int)(20 * 2.0) = 40 pixels.
        float scale = getActivity().getResources().getDisplayMetrics().density;

        DisplayMetrics metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Tells a horizontal swipe apart from a vertical scroll by tracking the finger's x
        // position from down to up. It broadcasts SWIPED_LEFT or SWIPED_RIGHT only when the
        // horizontal travel passes REL_SWIPE_MIN_DISTANCE and no scroll was detected.
        insideScroll.setOnTouchListener(new View.OnTouchListener() {
            private int padding = 0;
            private int initialx = 0;
            private int currentx = 0;

            public boolean onTouch(View v, MotionEvent event) {
                // Each new gesture clears the scrolling flag and starts both x positions at the
                // touch point, so a tap with no movement yields zero travel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    padding = 0;
                    scrolling = false;
                    initialx = (int)event.getX();
                    currentx = (int)event.getX();
                    // The layout height here is MATCH_PARENT, which is -1, so the integer division
                    // returns the scroll offset in pixels with its sign flipped. A 300 pixel
                    // offset stores -300.
                    oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentx = (int)event.getX();
                }

                // When the ScrollView takes over a vertical drag, it sends the child
                // ACTION_CANCEL. That marks the gesture as a scroll, so it can no longer count as
                // a swipe.
                if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrolling = true;
                    initialx = 0;
                }

                if (event.getAction() == MotionEvent.ACTION_UP){
                    // Takes the same negated offset at release. It is compared with the value
                    // taken at touch down to catch scrolls that never produced a cancel.
                    scrollPosition = (sv.getScrollY() / sv.getLayoutParams().height);

                    float percentScrolled = scrollPosition - oldScroll;

                    if (percentScrolled < 0){
                        percentScrolled *= -1;
                    }

                    // The threshold is a pixel distance, not a percentage. Down at offset 300 and
                    // up at 340 gives |-340 - (-300)| = 40, which is above 20, so the gesture
                    // counts as a scroll.
                    if (percentScrolled > 20){
                        scrolling = true;
                    }

                    // A positive initialx minus currentx means the finger moved left. With a 240
                    // pixel threshold, down at x 700 and last move at x 400 gives 300, so
                    // SWIPED_LEFT is sent. currentx is only updated on ACTION_MOVE, so the release
                    // point itself is not read.
                    if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && (scrolling == false)) {

                        Intent intent = new Intent();
                        intent.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        // Positions are reset after a swipe so stale values cannot satisfy the
                        // test on a later release.
                        return true;

                    } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && (scrolling == false)) {

                        Intent intent = new Intent();
                        intent.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    }

                    padding = 0;
                    initialx = 0;
                    currentx = 0;

                }

                // Consuming every event keeps the MOVE and UP events of this gesture coming to
                // this view after DOWN. The ScrollView can still intercept vertical drags.
                return true;
            }
        });

        // The banner is as wide as MainActivity.Measuredwidth and 350/768 of that tall. The
        // multiplication comes first so that 350/768 does not truncate to zero. At width 1080 the
        // height is 378000 / 768 = 492 pixels.
        RelativeLayout imageContainer = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams centeredImage = new LinearLayout.LayoutParams(
                MainActivity.Measuredwidth,
                (350 * MainActivity.Measuredwidth/768)
        );
        imageContainer.setBackgroundColor(Color.parseColor("#000000"));
        imageContainer.setId(4000);
        // The image box below is 16:9, taller than this 350:768 container (607 vs 492 pixels at
        // width 1080). Clipping keeps the overflow from drawing past the container.
        imageContainer.setClipChildren(true);
        insideScroll.addView(imageContainer, centeredImage);

        final ImageView SeriesImage = new ImageView(getActivity());
        RelativeLayout.LayoutParams setImage = new RelativeLayout.LayoutParams(
                MainActivity.Measuredwidth,
                MainActivity.Measuredwidth * 1080 / 1920
        );

        try {
            // Any exception raised while setting the shared series bitmap is swallowed, leaving
            // the image view empty.
            SeriesImage.setImageBitmap(MainActivity.currentSeriesBitmap);
        } catch (Exception e){

        }

        SeriesImage.setAdjustViewBounds(true);
        // CENTER_CROP scales the bitmap to cover the whole box while keeping its aspect ratio,
        // cropping whatever spills over.
        SeriesImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageContainer.addView(SeriesImage, setImage);

        // Same gesture rules as the listener above, with added log output at the scroll, cancel
        // and swipe decisions.
        insideScroll.setOnTouchListener(new View.OnTouchListener() {
            private int padding = 0;
            private int initialx = 0;
            private int currentx = 0;

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    padding = 0;
                    scrolling = false;
                    initialx = (int)event.getX();
                    currentx = (int)event.getX();
                    // Negated pixel offset at touch down, for the same reason as in the listener
                    // above.
                    oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentx = (int)event.getX();
                }

                if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrolling = true;
                    initialx = 0;
                }

                if (event.getAction() == MotionEvent.ACTION_UP){
                    scrollPosition = (sv.getScrollY() / sv.getLayoutParams().height);

                    if (scrolling == true){
                        Log.v("Scroll Check", "Was Scrolling");
                    }

                    float percentScrolled = scrollPosition - oldScroll;

                    if (percentScrolled < 0){
                        percentScrolled *= -1;
                    }

                    // Counts a vertical move of more than 20 pixels between down and up as a
                    // scroll, which suppresses both swipe broadcasts below.
                    if (percentScrolled > 20){
                        scrolling = true;
                    }

                    if (initialx == 0){
                        Log.v("Returned", "Falsed");
                    }

                    if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && (scrolling == false)) {

                        Intent intent = new Intent();
                        intent.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;

                    } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && (scrolling == false)) {

                        Log.v("Swiped Right", "Media Swiped Right");

                        Intent intent = new Intent();
                        intent.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(intent);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    }

                    if (scrolling == true){
                        Log.v("Flipped Scrolling", "Flipped");
                    }

                    padding = 0;
                    initialx = 0;
                    currentx = 0;

                }

                return true;
            }
        });

        //Sermon Title

        TextView sermonTitle = new TextView(getActivity().getBaseContext());

        // Font sizes are in dp rather than sp, so they ignore the user's font scale. The title
        // uses 25 dp on phones and 40 dp on tablets, as chosen by MainActivity.isTablet.
        sermonTitle.setId(400);
        sermonTitle.setTextColor(Color.parseColor("#000000"));

        LinearLayout.LayoutParams seriesTitleBar;

        if(MainActivity.isTablet == false){
            seriesTitleBar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sermonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        } else {
            seriesTitleBar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sermonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        }

        sermonTitle.setText(MainActivity.chosenSermonTitle);
        // Insets the title 20 dp on the left, 10 dp on top and right, and 0 below. At density 2.0
        // that is 40, 20, 20 and 0 pixels.
        seriesTitleBar.setMargins((int)(20 * scale), (int) (10 * scale), (int)(10 * scale), (int)(0 * scale));

        insideScroll.addView(sermonTitle, seriesTitleBar);

        //Series Name

        TextView seriesTitle = new TextView(getActivity().getBaseContext());

        seriesTitle.setId(400);
        seriesTitle.setTextColor(Color.parseColor("#000000"));

        LinearLayout.LayoutParams seriesNameBar;

        if(MainActivity.isTablet == false){
            seriesNameBar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The series name is smaller than the title: 18 dp on phones, 25 dp on tablets.
            seriesTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            seriesNameBar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            seriesTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            // Draws the series name at 30 percent opacity, so it reads as a subtitle under the
            // sermon title.
            seriesTitle.setAlpha(0.3f);
        } else {
            seriesTitle.setAlpha(100);
        }

        seriesTitle.setTypeface(null, Typeface.BOLD);
        seriesTitle.setText(MainActivity.chosenSeries);
        seriesNameBar.setMargins((int)(20 * scale), (int) (0 * scale), (int)(10 * scale), (int) (0 * scale));

        insideScroll.addView(seriesTitle, seriesNameBar);

        // Speaker and date share a RelativeLayout so the date can be placed under the speaker by
        // view id.
        RelativeLayout textSpeakerLayout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams textSpeaker = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textSpeakerLayout.setBackgroundColor(Color.parseColor("#00000000"));

        TextView sermonSpeaker = new TextView(getActivity().getBaseContext());

        // Id 402 is the anchor that the date's BELOW rule points at.
        sermonSpeaker.setId(402);
        sermonSpeaker.setTextColor(Color.parseColor("#ff444444"));

        RelativeLayout.LayoutParams speakerTitleBar;

        if(MainActivity.isTablet == false){
            speakerTitleBar = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sermonSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            speakerTitleBar.setMargins((int)(20 * scale), (int)(0 * scale), (int)(0 * scale), (int)(0 * scale));
        } else {
            speakerTitleBar = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sermonSpeaker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            speakerTitleBar.setMargins((int)(20 * scale), (int)(0 * scale), (int)(0 * scale), (int)(0 * scale));
        }

        // Speaker and date each stay on one line, ellipsized at the end when too long.
        sermonSpeaker.setSingleLine(true);
        sermonSpeaker.setEllipsize(TextUtils.TruncateAt.END);
        sermonSpeaker.setText(MainActivity.chosenSermonSpeaker);

        textSpeakerLayout.addView(sermonSpeaker, speakerTitleBar);

        TextView sermonDate = new TextView(getActivity().getBaseContext());

        sermonDate.setId(403);
        sermonDate.setTextColor(Color.parseColor("#ff444444"));

        RelativeLayout.LayoutParams dateTitleBar;

        if(MainActivity.isTablet == false){
            dateTitleBar = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // The negative top margin of -3 dp pulls the date up closer to the speaker line. The
            // bottom margin separates the pair from the button row: 5 dp on phones, 10 dp on
            // tablets.
            dateTitleBar.setMargins((int)(20 * scale), (int)(-3 * scale), (int)(0 * scale), (int) (5 * scale));
        } else {
            dateTitleBar = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            dateTitleBar.setMargins((int)(20 * scale), (int)(-3 * scale), (int)(0 * scale), (int) (10 * scale));
        }

        sermonDate.setSingleLine(true);
        sermonDate.setEllipsize(TextUtils.TruncateAt.END);
        sermonDate.setText(MainActivity.chosenSermonDate);
        // Places the date directly under the view with id 402, the speaker.
        dateTitleBar.addRule(RelativeLayout.BELOW, 402);

        textSpeakerLayout.addView(sermonDate, dateTitleBar);

        insideScroll.addView(textSpeakerLayout, textSpeaker);

        // Row that holds the audio button with the download box to its right. It has 20 dp side
        // margins and a 10 dp top margin.
        RelativeLayout optionalLayouts = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams downButton = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        optionalLayouts.setBackgroundColor(Color.parseColor("#00000000"));
        downButton.setMargins((int)(20*scale), (int)(10*scale), (int)(20*scale), 0);

        insideScroll.addView(optionalLayouts, downButton);

        ImageButton audioButton = new ImageButton(getActivity());
        // Id 800 is the anchor for the download box's RIGHT_OF rule.
        audioButton.setId(800);
        RelativeLayout.LayoutParams buttonParam;

        if(MainActivity.isTablet == true){
            // The button width leaves room for the rest of the row. On phones: 20 + 20 dp row
            // margins, a 40 dp download box and its 10 dp left margin make 90 dp. On tablets: 20 +
            // 20 + 60 + 10 make 110 dp. Heights are 40 dp and 60 dp.
            buttonParam = new RelativeLayout.LayoutParams((int) (MainActivity.Measuredwidth - 110*scale), (int) (60*scale));
        } else {
            buttonParam = new RelativeLayout.LayoutParams((int) (MainActivity.Measuredwidth - 90*scale), (int) (40*scale));
        }

        audioButton.setAdjustViewBounds(true);

        // The top padding is half a dp cast to int: 1 pixel at density 2.0, 0 at density 1.5.
        audioButton.setPadding(0, (int) ((scale/2)), 0, 0);

        audioButton.setImageResource(R.drawable.audio_button_overlay);

        audioButton.setBackgroundResource(R.drawable.button_background);

        // This fragment only sends the SHOW_PLAYER action. Showing the player is up to whichever
        // receiver handles it.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("SHOW_PLAYER");
                getActivity().sendBroadcast(intent);
            }
        });

        optionalLayouts.addView(audioButton, buttonParam);

        // Square box that holds the download button, and during a download the progress image and
        // spinner layered over it. It is 40 dp on phones and 60 dp on tablets.
        RelativeLayout downloadLayout = new RelativeLayout(getActivity());

        RelativeLayout.LayoutParams downloadParams;

        if(MainActivity.isTablet == true){
            downloadParams = new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
        } else {
            downloadParams = new RelativeLayout.LayoutParams((int) (40*scale), (int) (40*scale));
        }

        downloadLayout.setBackgroundColor(Color.parseColor("#00000000"));
        downloadParams.setMargins((int)(20*scale), (int)(10*scale), (int)(20*scale), 0);
        downloadLayout.setPadding(0, (int) ((scale/2)), 0, 0);
        // Replaces the margins set two lines up, so only a 10 dp left margin applies, separating
        // the box from the audio button.
        downloadParams.setMargins((int)((10*scale)),0,0,0);
        // Puts the box to the right of the audio button, id 800, in the same row.
        downloadParams.addRule(RelativeLayout.RIGHT_OF, 800);
        downloadLayout.setBackgroundResource(R.drawable.button_background);

        optionalLayouts.addView(downloadLayout, downloadParams);

        downloadButton = new ImageButton(getActivity());

        RelativeLayout.LayoutParams downloadButtonParam;

        if(MainActivity.isTablet == true){
            downloadButtonParam = new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
        } else {
            downloadButtonParam = new RelativeLayout.LayoutParams((int) (40*scale), (int) (40*scale));
        }

        downloadButton.setPadding(0, (int)((scale/2)), 0, 0);

        // The mp3 path is derived from the sermon date with spaces turned into underscores: a date
        // of "A B" maps to ChurchApp/A_B.mp3 under external storage. Whether this file exists
        // decides the icon shown here and the action taken on click.
        File downloadedFileCheck = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ", "_") + ".mp3");
        //Show the delete icon if the sermon is already downloaded
        if (downloadedFileCheck.isFile() == false) {
            downloadButton.setImageResource(R.drawable.download_button_overlay);
        } else {
            downloadButton.setImageResource(R.drawable.delete_button_overlay);
        }

        downloadButton.setAdjustViewBounds(true);
        // Centers the button in its box, so the spinner and progress image, also centered or at
        // the origin of the same box, cover it.
        downloadButtonParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        downloadButton.setBackgroundColor(Color.parseColor("#00000000"));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores taps while MainActivity reports a download in progress, so only one
                // download starts at a time.
                if (MainActivity.currentlyDownloadingSermon == true) {
                    return;
                }

                // Without write permission to external storage, the fragment asks through an
                // AUDIO_PERMISSION broadcast and stops. gotDownloadPermission repeats the rest of
                // this handler once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent();
                    intent.setAction("AUDIO_PERMISSION");
                    getActivity().sendBroadcast(intent);
                    return;
                }

                // Checks the file again at click time, since it may have been created or deleted
                // after the icon was chosen.
                File downloadedFileCheck = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ", "_") + ".mp3");
                //Download if not stored yet, otherwise offer to delete it
                if (downloadedFileCheck.isFile() == false) {

                    // Switches the box to download mode: the button is hidden and the spinner is
                    // shown over a rounded zero-progress image. updateImageStatus later replaces
                    // the image as progress rises.
                    Bitmap roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.zero_loaded);

                    Bitmap croppedImage = getRoundedCornerBitmap(roundedImage);

                    darkView.setImageBitmap(croppedImage);
                    downloadButton.setVisibility(View.GONE);
                    darkView.setVisibility(View.VISIBLE);
                    loadingSpinner.setVisibility(View.VISIBLE);

                    Log.v("No File", "No file so create");

                    // Records which sermon is downloading before the service starts.
                    // updateImageStatus compares this value with chosenSermonDate to choose the
                    // icon when progress finishes.
                    MainActivity.downloadingSermonDate = MainActivity.chosenSermonDate;

                    getActivity().startService(new Intent(getActivity(), AudioDownloadManager.class));

                    // Adds a download record in one of three ways. With no series stored yet, the
                    // series bitmap is saved and a new list is created. When the series is already
                    // stored, the new record goes first in its list and reuses that list's bitmap
                    // path. For any other series, the bitmap is saved, a new list is created and
                    // the series key goes to the front.
                    if (MainActivity.downloadSeriesBitmapArray.size() == 0) {

                        Log.v("GSON", "GSON EMPTY");

                        ContextThemeWrapper CTW;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                        } else {
                            CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                        }

                        // An explanatory dialog appears only in this branch, where the map of
                        // downloaded series is empty.
                        final AlertDialog.Builder alert = new AlertDialog.Builder(CTW);
                        alert.setCancelable(true);
                        alert.setTitle("Sermon Downloading");
                        alert.setMessage("Once the sermon has finished downloading, the app will automatically use the downloaded version instead of streaming. You can access it like you normally do, or use the folder button at the top of the main Media page.");

                        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog Alert = alert.create();

                        Alert.show();

                        ContextWrapper cw = new ContextWrapper(getActivity());

                        // getDir returns an app-private directory with this name, creating it when
                        // absent. The series bitmap is stored there as a PNG.
                        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

                        // The bitmap file is named by the raw sermon date, spaces included, unlike
                        // the mp3 name.
                        File mypath = new File(directory, MainActivity.chosenSermonDate);

                        FileOutputStream fos = null;

                        try {

                            fos = new FileOutputStream(mypath);

                            // If currentSeriesBitmap is null, or writing fails, the exception is
                            // printed and the stream closed. The record below still stores the
                            // path, even though the file may not have been written.
                            MainActivity.currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                            fos.close();

                        } catch (Exception e) {

                            e.printStackTrace();

                            try {
                                if (fos != null) fos.close();
                            } catch (Exception closing) {
                            }

                        }

                        // Builds the same path as mypath as a string. It is stored in the record
                        // whether or not the write above succeeded.
                        String filePath = directory.getAbsolutePath() + "/" + MainActivity.chosenSermonDate;

                        Log.v("Location", "Bitmap Location: " + filePath);

                        // Each download record is a string map with keys bitmap, series, title,
                        // date, notes, video and speaker. The delete code later matches records on
                        // the date key.
                        HashMap<String, String> currentIteration = new HashMap<String, String>();

                        currentIteration.put("bitmap", filePath);
                        currentIteration.put("series", MainActivity.chosenSeries);
                        currentIteration.put("title", MainActivity.chosenSermonTitle);
                        currentIteration.put("date", MainActivity.chosenSermonDate);
                        currentIteration.put("notes", MainActivity.chosenSermonNotes);
                        currentIteration.put("video", MainActivity.chosenSermonVideo);
                        currentIteration.put("speaker", MainActivity.chosenSermonSpeaker);

                        Log.v("Step One", "GSON 1");

                        //Place object into arraylist
                        ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                        arr.add(currentIteration);

                        //Add into hashmap with series object
                        MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                        // Registers the series in the ordered key list next to its entry in the
                        // map.
                        MainActivity.downloadSeriesKeys.add(MainActivity.chosenSeries);

                    } else {

                        if (MainActivity.downloadSeriesBitmapArray.containsKey(MainActivity.chosenSeries) == true) {

                            //The series was already downloaded: reuse its bitmap and put this sermon first in its list

                            HashMap<String, String> currentIteration = new HashMap<String, String>();

                            currentIteration.put("series", MainActivity.chosenSeries);
                            currentIteration.put("title", MainActivity.chosenSermonTitle);
                            currentIteration.put("date", MainActivity.chosenSermonDate);
                            currentIteration.put("notes", MainActivity.chosenSermonNotes);
                            currentIteration.put("video", MainActivity.chosenSermonVideo);
                            currentIteration.put("speaker", MainActivity.chosenSermonSpeaker);

                            //Place object into arraylist
                            ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                            // Fetches the series' existing list. The new record is inserted at
                            // index 0, so the newest download comes first, and the list is stored
                            // back under the series.
                            arr = MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries);

                            // Stays "N/A" if the list is empty, because get(0) then throws and the
                            // catch leaves the default in place.
                            String newBitName = "N/A";

                            try {
                                newBitName = arr.get(0).get("bitmap");
                                Log.v("Location", "Bitmap Location: " + newBitName + MainActivity.chosenSermonDate);
                            } catch (Exception e) {

                            }

                            currentIteration.put("bitmap", newBitName);

                            arr.add(0, currentIteration);

                            MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                            // Removing and re-adding at index 0 keeps one entry per series and
                            // moves this series to the front. Keys [X, S, Y] become [S, X, Y].
                            if (MainActivity.downloadSeriesKeys.contains(MainActivity.chosenSeries)) {

                                MainActivity.downloadSeriesKeys.remove(MainActivity.chosenSeries);

                            }

                            MainActivity.downloadSeriesKeys.add(0, MainActivity.chosenSeries);

                        } else {

                            // A series not yet in the map gets its own saved bitmap and a fresh
                            // one-record list, and its key goes to the front of the key list.
                            ContextWrapper cw = new ContextWrapper(getActivity());

                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

                            File mypath = new File(directory, MainActivity.chosenSermonDate);

                            FileOutputStream fos = null;

                            try {

                                fos = new FileOutputStream(mypath);

                                MainActivity.currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                                fos.close();

                            } catch (Exception e) {

                                e.printStackTrace();

                                try {
                                    if (fos != null) fos.close();
                                } catch (Exception closing) {
                                }

                            }

                            String filePath = directory.getAbsolutePath() + "/" + MainActivity.chosenSermonDate;

                            Log.v("Location", "Bitmap Location: " + filePath);

                            HashMap<String, String> currentIteration = new HashMap<String, String>();

                            currentIteration.put("bitmap", filePath);
                            currentIteration.put("series", MainActivity.chosenSeries);
                            currentIteration.put("title", MainActivity.chosenSermonTitle);
                            currentIteration.put("date", MainActivity.chosenSermonDate);
                            currentIteration.put("notes", MainActivity.chosenSermonNotes);
                            currentIteration.put("video", MainActivity.chosenSermonVideo);
                            currentIteration.put("speaker", MainActivity.chosenSermonSpeaker);

                            Log.v("Step One", "GSON 1");

                            //Place object into arraylist
                            ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                            arr.add(currentIteration);

                            Log.v("Check Items in ArrayList", "Items in Downloaded ArrayList: " + arr.size());

                            MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                            Log.v("Check Items in ArrayList", "Items in Downloaded Finished: " + MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries).size());

                            MainActivity.downloadSeriesKeys.add(0, MainActivity.chosenSeries);

                        }
                    }
                } else {

                    // The mp3 already exists, so the button works as delete, after confirmation.
                    Log.v("Found File", "Delete file!");

                    ContextThemeWrapper CTW;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    } else {
                        CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                    }

                    final AlertDialog.Builder alert = new AlertDialog.Builder(CTW);
                    alert.setCancelable(true);
                    alert.setTitle("Delete " + MainActivity.chosenSermonTitle + "?");
                    alert.setMessage("Do you want to delete the sermon \"" + MainActivity.chosenSermonTitle + "\"? It will still be available to download or stream even if you delete it.");

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                    }
                });

                    // On confirm, this sermon's record is removed first, then the icon is reset
                    // and the mp3 is deleted.
                    alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Check if arraylist size is greater than 1

                            if (MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries).size() > 1) {

                                // With more than one record in the series, only the first record
                                // whose date matches is removed. The break stops after one
                                // removal, so a second record with the same date would stay.
                                ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                                arr = MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries);

                                //Decrease size of array
                                for (int i = 0; i < arr.size(); i++) {
                                    if (arr.get(i).get("date").equals(MainActivity.chosenSermonDate)) {

                                        arr.remove(i);

                                        break;

                                    }
                                }

                                MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                                // Starts DownloadSermonService after the stored records have
                                // changed.
                                getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));

                                // Sends DELETED_FROM_DOWNLOADS only while
                                // MainActivity.inDownloaded is true.
                                if (MainActivity.inDownloaded == true) {

                                    Intent intent = new Intent();
                                    intent.setAction("DELETED_FROM_DOWNLOADS");
                                    getActivity().sendBroadcast(intent);

                                }

                            } else {

                                //Only one sermon left in this series, so remove the whole series
                                MainActivity.downloadSeriesBitmapArray.remove(MainActivity.chosenSeries);

                                // The series key is dropped together with its list, so the map and
                                // the key list stay in step.
                                MainActivity.downloadSeriesKeys.remove(MainActivity.chosenSeries);

                                getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));

                                if (MainActivity.inDownloaded == true) {

                                    Intent intent = new Intent();
                                    intent.setAction("DELETED_FROM_DOWNLOADS");
                                    getActivity().sendBroadcast(intent);

                                }

                            }

                            downloadButton.setImageResource(R.drawable.download_button_overlay);

                            // Rebuilds the same mp3 path as before. The result of delete() is
                            // ignored, so a missing file causes no error.
                            File downloadedFileDelete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ", "_") + ".mp3");

                            downloadedFileDelete.delete();

                            dialog.dismiss();

                    }
                });

                    AlertDialog Alert = alert.create();

                    Alert.show();

                }
            }
        });

        downloadLayout.addView(downloadButton, downloadButtonParam);

        // Progress image overlay. It matches the download box size (40 dp phones, 60 dp tablets)
        // and starts hidden.
        darkView = new ImageView(getActivity());

        RelativeLayout.LayoutParams DarkIcon;

        if (MainActivity.isTablet == false) {
            DarkIcon = new RelativeLayout.LayoutParams((int) (40*scale), (int) (40*scale));
        } else {
            DarkIcon = new RelativeLayout.LayoutParams((int) (60*scale), (int) (60*scale));
        }

        // Starts with a rounded twenty-percent image. A download click replaces it with the
        // zero-progress image before showing it.
        Bitmap roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.twenty_loaded);

        Bitmap croppedImage = getRoundedCornerBitmap(roundedImage);

        darkView.setImageBitmap(croppedImage);

        darkView.setVisibility(View.GONE);
        downloadLayout.addView(darkView, DarkIcon);

        ContextThemeWrapper CTW;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        }

        // The spinner is built with a themed context so its style follows the selected dialog
        // theme. It starts hidden.
        loadingSpinner = new ProgressBar(CTW);
        loadingSpinner.setVisibility(View.GONE);

        RelativeLayout.LayoutParams spinnerIcon;

        if (MainActivity.isTablet == false) {
            // The spinner is smaller than the box (30 of 40 dp on phones, 45 of 60 dp on tablets)
            // and centered in it.
            spinnerIcon = new RelativeLayout.LayoutParams((int) (30*scale), (int) (30*scale));
        } else {
            spinnerIcon = new RelativeLayout.LayoutParams((int) (45*scale), (int) (45*scale));
        }

        spinnerIcon.addRule(RelativeLayout.CENTER_IN_PARENT);

        downloadLayout.addView(loadingSpinner, spinnerIcon);

        // Row for the video button, with a 20 dp left margin, 10 dp top margin and 5 dp bottom
        // margin.
        RelativeLayout videoLayout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams videoParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        videoLayout.setBackgroundColor(Color.parseColor("#00000000"));
        videoParam.setMargins((int)(20*scale), (int)(10*scale), 0, (int) (5*scale));

        insideScroll.addView(videoLayout, videoParam);

        ImageButton videoButton = new ImageButton(getActivity());
        videoButton.setId(900);
        RelativeLayout.LayoutParams videoButtonParam;

        if(MainActivity.isTablet == true){
            // Width is the full measured width minus 40 dp: with the 20 dp left margin, this
            // leaves 20 dp on the right, matching the audio row's side margins.
            videoButtonParam = new RelativeLayout.LayoutParams(MainActivity.Measuredwidth - (int) (40*scale), (int) (60*scale));
        } else {
            videoButtonParam = new RelativeLayout.LayoutParams(MainActivity.Measuredwidth - (int) (40*scale), (int) (40*scale));
        }

        videoButton.setAdjustViewBounds(true);

        videoButton.setPadding(0, (int) ((scale/2)), 0, 0);

        videoButton.setImageResource(R.drawable.video_button_overlay);

        videoButton.setBackgroundResource(R.drawable.button_background);

        // "N/A" marks a sermon without video. Only then is the button left with no click listener.
        if (MainActivity.chosenSermonVideo.equals("N/A") == false) {

            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the video link through a chooser, so the user picks which app views
                    // it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.chosenSermonVideo));
                    startActivity(Intent.createChooser(intent, "View video with..."));
                }
            });

        } else {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                // Without a video the button is drawn at 20 percent opacity to show it is
                // inactive.
                videoButton.setAlpha(0.2f);
            } else {
                videoButton.setAlpha(50);
            }
        }

        videoLayout.addView(videoButton, videoButtonParam);

        // The ScrollView is attached only after all its content is built.
        addToScroll.addView(sv);

    }

    /**
     * Repeats the download-button click logic, either start a download or confirm a delete,
     * without the in-progress and permission checks. It relies on downloadButton, darkView and
     * loadingSpinner from onActivityCreated and on an attached activity.
     */
    public void gotDownloadPermission() {

        File downloadedFileCheck = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ", "_") + ".mp3");
        //Download if not stored yet, otherwise offer to delete it
        if (downloadedFileCheck.isFile() == false) {

            // Same switch to download mode as a click: the button is hidden and a rounded
            // zero-progress image and the spinner are shown.
            Bitmap roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.zero_loaded);

            Bitmap croppedImage = getRoundedCornerBitmap(roundedImage);

            darkView.setImageBitmap(croppedImage);
            downloadButton.setVisibility(View.GONE);
            darkView.setVisibility(View.VISIBLE);
            loadingSpinner.setVisibility(View.VISIBLE);

            Log.v("No File", "No file so create");

            MainActivity.downloadingSermonDate = MainActivity.chosenSermonDate;

            // The downloading date is set first, as in the click handler, so updateImageStatus can
            // compare it when progress finishes.
            getActivity().startService(new Intent(getActivity(), AudioDownloadManager.class));

            // Same three cases as the click handler: no stored series, series already stored, or
            // new series.
            if (MainActivity.downloadSeriesBitmapArray.size() == 0) {

                Log.v("GSON", "GSON EMPTY");

                ContextThemeWrapper CTW;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                } else {
                    CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
                }

                final AlertDialog.Builder alert = new AlertDialog.Builder(CTW);
                alert.setCancelable(true);
                alert.setTitle("Sermon Downloading");
                alert.setMessage("Once the sermon has finished downloading, the app will automatically use the downloaded version instead of streaming. You can access it like you normally do, or use the folder button at the top of the main Media page.");

                alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                AlertDialog Alert = alert.create();

                Alert.show();

                ContextWrapper cw = new ContextWrapper(getActivity());

                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

                File mypath = new File(directory, MainActivity.chosenSermonDate);

                FileOutputStream fos = null;

                try {

                    fos = new FileOutputStream(mypath);

                    MainActivity.currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    fos.close();

                } catch (Exception e) {

                    e.printStackTrace();

                    try {
                        if (fos != null) fos.close();
                    } catch (Exception closing) {
                    }

                }

                String filePath = directory.getAbsolutePath() + "/" + MainActivity.chosenSermonDate;

                Log.v("Location", "Bitmap Location: " + filePath);

                HashMap<String, String> currentIteration = new HashMap<String, String>();

                currentIteration.put("bitmap", filePath);
                currentIteration.put("series", MainActivity.chosenSeries);
                currentIteration.put("title", MainActivity.chosenSermonTitle);
                currentIteration.put("date", MainActivity.chosenSermonDate);
                currentIteration.put("notes", MainActivity.chosenSermonNotes);
                currentIteration.put("video", MainActivity.chosenSermonVideo);
                currentIteration.put("speaker", MainActivity.chosenSermonSpeaker);

                Log.v("Step One", "GSON 1");

                //Place object into arraylist
                ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                arr.add(currentIteration);

                //Add into hashmap with series object
                MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                MainActivity.downloadSeriesKeys.add(MainActivity.chosenSeries);

            } else {

                if (MainActivity.downloadSeriesBitmapArray.containsKey(MainActivity.chosenSeries) == true) {

                    //The series was already downloaded: reuse its bitmap and put this sermon first in its list

                    HashMap<String, String> currentIteration = new HashMap<String, String>();

                    currentIteration.put("series", MainActivity.chosenSeries);
                    currentIteration.put("title", MainActivity.chosenSermonTitle);
                    currentIteration.put("date", MainActivity.chosenSermonDate);
                    currentIteration.put("notes", MainActivity.chosenSermonNotes);
                    currentIteration.put("video", MainActivity.chosenSermonVideo);
                    currentIteration.put("speaker", MainActivity.chosenSermonSpeaker);

                    //Place object into arraylist
                    ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                    arr = MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries);

                    String newBitName = "N/A";

                    try {
                        // Reuses the bitmap path of the series' first record. It stays "N/A" when
                        // the list is empty.
                        newBitName = arr.get(0).get("bitmap");
                        Log.v("Location", "Bitmap Location: " + newBitName + MainActivity.chosenSermonDate);
                    } catch (Exception e) {

                    }

                    currentIteration.put("bitmap", newBitName);

                    // The newest download goes to the front of the series list, and the series key
                    // is then moved to the front of the key list.
                    arr.add(0, currentIteration);

                    MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                    if (MainActivity.downloadSeriesKeys.contains(MainActivity.chosenSeries)) {

                        MainActivity.downloadSeriesKeys.remove(MainActivity.chosenSeries);

                    }

                    MainActivity.downloadSeriesKeys.add(0, MainActivity.chosenSeries);

                } else {

                    // A new series gets its own saved PNG named by the sermon date, and a
                    // one-record list.
                    ContextWrapper cw = new ContextWrapper(getActivity());

                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

                    File mypath = new File(directory, MainActivity.chosenSermonDate);

                    FileOutputStream fos = null;

                    try {

                        fos = new FileOutputStream(mypath);

                        MainActivity.currentSeriesBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        fos.close();

                    } catch (Exception e) {

                        e.printStackTrace();

                        try {
                            if (fos != null) fos.close();
                        } catch (Exception closing) {
                        }

                    }

                    String filePath = directory.getAbsolutePath() + "/" + MainActivity.chosenSermonDate;

                    Log.v("Location", "Bitmap Location: " + filePath);

                    HashMap<String, String> currentIteration = new HashMap<String, String>();

                    currentIteration.put("bitmap", filePath);
                    currentIteration.put("series", MainActivity.chosenSeries);
                    currentIteration.put("title", MainActivity.chosenSermonTitle);
                    currentIteration.put("date", MainActivity.chosenSermonDate);
                    currentIteration.put("notes", MainActivity.chosenSermonNotes);
                    currentIteration.put("video", MainActivity.chosenSermonVideo);
                    currentIteration.put("speaker", MainActivity.chosenSermonSpeaker);

                    Log.v("Step One", "GSON 1");

                    //Place object into arraylist
                    ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                    arr.add(currentIteration);

                    Log.v("Check Items in ArrayList", "Items in Downloaded ArrayList: " + arr.size());

                    MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                    Log.v("Check Items in ArrayList", "Items in Downloaded Finished: " + MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries).size());

                    MainActivity.downloadSeriesKeys.add(0, MainActivity.chosenSeries);

                }
            }

        } else {

            // The file exists, so the same confirm-and-delete dialog as the click handler is
            // offered.
            Log.v("Found File", "Delete file!");

            ContextThemeWrapper CTW;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            } else {
                CTW = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
            }

            final AlertDialog.Builder alert = new AlertDialog.Builder(CTW);
            alert.setCancelable(true);
            alert.setTitle("Delete " + MainActivity.chosenSermonTitle + "?");
            alert.setMessage("Do you want to delete the sermon \"" + MainActivity.chosenSermonTitle + "\"? It will still be available to download or stream even if you delete it.");

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    //Check if arraylist size is greater than 1

                    if (MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries).size() > 1) {

                        ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();

                        arr = MainActivity.downloadSeriesBitmapArray.get(MainActivity.chosenSeries);

                        //Decrease size of array
                        for (int i = 0; i < arr.size(); i++) {
                            // Removes only the first record whose date equals the chosen sermon
                            // date.
                            if (arr.get(i).get("date").equals(MainActivity.chosenSermonDate)) {

                                arr.remove(i);

                                break;

                            }
                        }

                        MainActivity.downloadSeriesBitmapArray.put(MainActivity.chosenSeries, arr);

                        getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));

                        if (MainActivity.inDownloaded == true) {

                            Intent intent = new Intent();
                            intent.setAction("DELETED_FROM_DOWNLOADS");
                            getActivity().sendBroadcast(intent);

                        }

                    } else {

                        //Only one sermon left in this series, so remove the whole series
                        MainActivity.downloadSeriesBitmapArray.remove(MainActivity.chosenSeries);

                        // When one record or fewer is left, the whole series is removed from both
                        // the map and the key list.
                        MainActivity.downloadSeriesKeys.remove(MainActivity.chosenSeries);

                        getActivity().startService(new Intent(getActivity(), DownloadSermonService.class));

                        if (MainActivity.inDownloaded == true) {

                            Intent intent = new Intent();
                            intent.setAction("DELETED_FROM_DOWNLOADS");
                            getActivity().sendBroadcast(intent);

                        }

                    }

                    // After the records are updated, the icon returns to download and the mp3 is
                    // removed.
                    downloadButton.setImageResource(R.drawable.download_button_overlay);

                    File downloadedFileDelete = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChurchApp/" + MainActivity.chosenSermonDate.replace(" ", "_") + ".mp3");

                    downloadedFileDelete.delete();

                    dialog.dismiss();

                }
            });

            AlertDialog Alert = alert.create();

            Alert.show();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches drawable callbacks and empties the view tree built in onActivityCreated.
        unbindDrawables(sv);

        // Asks the VM to collect garbage. The request is only a hint.
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Walks the tree depth first. Each background drawable's callback is cleared so the drawable
     * no longer refers to its view. Each group is emptied only after all its children have been
     * visited.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // The loop reads the child count on each pass. Children are removed only after the
            // loop ends, so the indices stay valid.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Returns false, so any view this is attached to does not consume the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Handles back by simulating a tap on the backToSeriesButton view. Back therefore does
     * whatever that button's listener does. It needs an attached activity that contains the view.
     */
    public void backIntercepted(){

        Button backToSermons = (Button) getActivity().findViewById(R.id.backToSeriesButton);

        backToSermons.performClick();
        return;

    }

    /**
     * Shows download progress from AudioDownloadManager.downloadProgress in steps of ten. At 99 or
     * more it ends download mode and restores the button.
     */
    public void updateImageStatus() {

        downloadButton.setVisibility(View.GONE);
        darkView.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);

        Bitmap roundedImage;

        // Each branch covers one band of ten. Progress 47 fails the tests below 10 through 40,
        // passes "< 50" and shows the forty image. Values 90 through 98 show the ninety image.
        if (AudioDownloadManager.downloadProgress < 10){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.zero_loaded);
        } else if (AudioDownloadManager.downloadProgress < 20){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.ten_loaded);
        } else if (AudioDownloadManager.downloadProgress < 30){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.twenty_loaded);
        } else if (AudioDownloadManager.downloadProgress < 40){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.thirty_loaded);
        } else if (AudioDownloadManager.downloadProgress < 50){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.fourty_loaded);
        } else if (AudioDownloadManager.downloadProgress < 60){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.fifty_loaded);
        } else if (AudioDownloadManager.downloadProgress < 70){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.sixty_loaded);
        } else if (AudioDownloadManager.downloadProgress < 80){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.seventy_loaded);
        } else if (AudioDownloadManager.downloadProgress < 90){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.eighty_loaded);
        } else if (AudioDownloadManager.downloadProgress < 99){
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.ninety_loaded);
        } else {
            // At 99 or above, the overlay and spinner are hidden and the button comes back. The
            // ninety image is still decoded and set on the now hidden overlay.
            roundedImage = BitmapFactory.decodeResource(getResources(),R.drawable.ninety_loaded);
            darkView.setVisibility(View.GONE);
            loadingSpinner.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);

            // Shows delete only when the finished download is the sermon on screen. Otherwise this
            // screen's sermon is still not stored, so the download icon stays.
            if (MainActivity.downloadingSermonDate.equals(MainActivity.chosenSermonDate)) {
                downloadButton.setImageResource(R.drawable.delete_button_overlay);
            } else {
                downloadButton.setImageResource(R.drawable.download_button_overlay);
            }
        }

        Bitmap croppedImage = getRoundedCornerBitmap(roundedImage);

        darkView.setImageBitmap(croppedImage);

    }

    /**
     * Returns a new bitmap of the same size with rounded corners and leaves the input untouched.
     * The radius is 3 dp: 6 pixels at density 2.0.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        float scale = getActivity().getResources().getDisplayMetrics().density;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);

        final float roundPx = 3 * scale;

        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent, so everything outside the rounded shape
        // stays clear.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);

        // Draws an opaque rounded rectangle as the mask. Only its alpha matters, because the next
        // step replaces its color.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque. The bitmap is drawn inside the
        // rounded shape, and the anti-aliased corner edges fade smoothly.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
