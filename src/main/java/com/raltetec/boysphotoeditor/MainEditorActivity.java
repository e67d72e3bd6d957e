/*
 * Runs the photo-editing screen. It shows one photo in a frame and lets the user apply GPUImage
 * filters, mirror the photo, lay an overlay image on top, and add movable stickers made from asset
 * images or from typed text. It then saves the composed layout as a JPEG. Each toolbar button goes
 * through onClick, which hides the other slide-in panels, resets the tool icons and opens one
 * panel or dialog. Filters always read currentBitmap, the "none" effect restores originalBitmap,
 * and flipping updates both. Saving snapshots editorLayout's drawing cache, SaveImageTask writes
 * that snapshot on a background thread, and the viewer screen then opens on the new file.
 */
package com.raltetec.boysphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raltetec.boysphotoeditor.data.StickerRepository;
import com.raltetec.boysphotoeditor.model.StickerItem;
import com.raltetec.boysphotoeditor.fragment.CategoryFragment;
import com.raltetec.boysphotoeditor.widget.StickerView;
import com.raltetec.boysphotoeditor.utils.AppConstants;
import com.raltetec.boysphotoeditor.utils.SpacingDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MainEditorActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Passed to the viewer as "imageUri". It is set to the new file's path just before the viewer
     * opens after a successful save.
     */
    private String imagePath;
    private RecyclerView overlayRecycler;
    private ViewPager categoryPager;
    private RelativeLayout fullViewLayout;
    /**
     * Name of the category shown in the full-view panel, with an empty string meaning none.
     * toggleCategory calls equals on it, so it must never be null.
     */
    private String selectedCategory = "";
    /**
     * Backs the pager's page titles. toggleCategory keeps it at exactly one entry, which matches
     * the adapter's fixed count of one page.
     */
    ArrayList<String> categories;
    private ImageView effectsButton, overlayButton, textButton, stickerButton, flipButton, frameImage, overlayPreview;

    /**
     * currentBitmap is the input to every filter, and originalBitmap is what the "none" effect
     * shows again. Only a flip replaces either one after loading.
     */
    Bitmap currentBitmap, originalBitmap;
    /**
     * Snapshot of editorLayout taken in saveImage and read by SaveImageTask on its background
     * thread.
     */
    private Bitmap savedBitmap;
    RelativeLayout editorLayout;

    /**
     * At most one progress dialog exists at a time, and null means there is none.
     * showProgressDialog only builds a dialog while this is null, and dismissProgressDialog sets
     * it back to null.
     */
    private ProgressDialog progressDialog;
    private LinearLayout bottomLayout;
    private HorizontalScrollView effectsScroll;

    /**
     * The single sticker currently in edit mode. It stays null until the first sticker is added.
     */
    StickerView activeSticker;
    /**
     * Every sticker view added to editorLayout, in the order it was added.
     */
    ArrayList<View> stickerViews;
    ProgressBar loadingBar;
    /**
     * Overlay choices in display order. Position 0 is treated by OverlayViewHolder as "remove
     * overlay" rather than as an image to show.
     */
    public ArrayList<OverlayItem> overlayItems = new ArrayList<>();

    /**
     * Slides a view in from one full parent width to the right (X goes from 1.0 to 0.0 of the
     * parent, Y is unchanged) over 500 ms. The accelerate interpolator starts slowly and speeds up
     * toward the end.
     */
    private Animation createSlideInAnimation()
    {
        Animation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Mirror of the slide-in: X goes from 0.0 to 1.0 of the parent width over 500 ms, so the view
     * leaves to the right.
     */
    private Animation createSlideOutAnimation()
    {
        Animation animation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Only shows the full-view panel; clearSelection is what hides it again.
     */
    private void showFullView()
    {
        fullViewLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Mode 1 scales Y by -1, mirroring top to bottom. Mode 2 scales X by -1, mirroring left to
     * right. Any other mode returns null without building a bitmap. The source bitmap is only
     * read, and passing true turns on filtered sampling.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int mode)
    {
        Matrix matrix = new Matrix();
        if (mode == 1)
        {
            matrix.preScale(1.0f, -1.0f);
        }
        else
        {
            if (mode != 2)
            {
                return null;
            }
            matrix.preScale(-1.0f, 1.0f);
        }
        // createBitmap maps the source rectangle through the matrix and shifts the result back to
        // start at 0,0. A 400x300 source therefore yields a 400x300 mirrored bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Wraps the bitmap in a StickerView, gives it an operation listener bound to this activity and
     * that view, and places it on editorLayout. It then records the view and makes it the one
     * sticker in edit mode.
     */
    private void addSticker(Bitmap bitmap)
    {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerOperationListener(this, stickerView));
        // The height follows the photo's measured height, so a sticker added
        // before the first layout pass gets height 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frameImage.getMeasuredHeight());
        // addView without an index appends the view, so the newest sticker is drawn above the
        // photo and above every earlier sticker.
        editorLayout.addView(stickerView, params);
        stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    /**
     * Does nothing unless the view is visible. This lets onClick and onBackPressed call it on
     * every panel without checking first, and without replaying the slide on a panel that is
     * already hidden.
     */
    private void hideView(View view)
    {
        if (view.getVisibility() == View.VISIBLE)
        {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the panel between shown and hidden. It slides in from the right when showing and
     * out to the right when hiding, decided only by the panel's current visibility.
     */
    private void toggleView(View view, View toolButton)
    {
        if (view.getVisibility() == View.VISIBLE)
        {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
        else
        {
            view.startAnimation(createSlideInAnimation());
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps at most one sticker in edit mode: the previous one is switched off before the new one
     * is switched on. The argument must be non-null because setInEdit is called on it.
     */
    void selectSticker(StickerView stickerView)
    {
        if (activeSticker != null)
        {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

    /**
     * Changes only what frameImage shows. currentBitmap is left as it was, so effects do not
     * stack: picking sepia and then haze gives haze applied to the unfiltered currentBitmap.
     */
    private void setPreviewBitmap(Bitmap bitmap)
    {
        frameImage.setImageBitmap(bitmap);
    }

    /**
     * Sets all five tool icons to their unselected images. Callers then mark the chosen tool as
     * selected at the end of onClick.
     */
    private void resetToolIcons(View view)
    {
        effectsButton.setImageResource(R.drawable.effectunselected);
        stickerButton.setImageResource(R.drawable.stickerunselected);
        flipButton.setImageResource(R.drawable.flipunselected);
        textButton.setImageResource(R.drawable.textsunelected);
        overlayButton.setImageResource(R.drawable.themeunselected);
    }

    /**
     * Package-level static entry point that forwards to the private instance method. It lets other
     * classes in the package toggle a category when they hold the activity.
     */
    static void toggleCategory(MainEditorActivity mainEditorActivity, String str)
    {
        mainEditorActivity.toggleCategory(str);
    }

    /**
     * Clicking the open category again closes it, and any other category replaces it. With "A"
     * selected, passing "A" resets the selection to "" and hides the panel. Passing "B" makes
     * categories ["B"], installs a new pager adapter and shows the panel.
     */
    private void toggleCategory(String str)
    {
        if (selectedCategory.equals(str))
        {
            selectedCategory = "";
            clearSelection();
            return;
        }
        selectedCategory = str;
        categories.clear();
        categories.add(str);

        // A fresh adapter each time, together with getItemPosition returning POSITION_NONE, makes
        // the pager throw away the old page and build a new CategoryFragment for the new category.
        categoryPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), categories, str));
        showFullView();
    }

    /**
     * While a dialog already exists, a second call neither creates another nor changes the
     * message, so the first caller's text stays on screen.
     */
    private void showProgressDialog(String message)
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * "isfrom_gallery" is sent as the string "No", not as a boolean, so the receiver must read it
     * as a string.
     */
    private void openImageViewer()
    {
        Intent intent = new Intent(this, ViewCreatedImage.class);
        intent.putExtra("imageUri", imagePath);
        intent.putExtra("isfrom_gallery", "No");
        startActivity(intent);
    }

    /**
     * Enabling the drawing cache and reading it captures editorLayout as it is drawn, with photo,
     * overlay and stickers together. If no cache can be built, the method returns without starting
     * the task or showing any message. The cache is only disabled in onPostExecute, after
     * compressing has finished with savedBitmap.
     */
    private void saveImage()
    {
        editorLayout.setDrawingCacheEnabled(true);
        savedBitmap = editorLayout.getDrawingCache();
        if (savedBitmap != null)
        {
            new SaveImageTask().execute();
        }
    }

    /**
     * Only a dialog that is still showing is dismissed and forgotten. After that, the next
     * showProgressDialog call builds a new dialog with its own message.
     */
    final void dismissProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds a new GPUImage for each call, sets currentBitmap as its input and the filter from
     * FilterFactory, and shows the rendered result in the preview. Nothing happens while
     * currentBitmap is still null.
     */
    public void applyEffect(FilterFactory.FilterType filterType)
    {
        if (currentBitmap != null)
        {
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setImage(currentBitmap);
            gpuImage.setFilter(FilterFactory.createFilter(this, filterType));
            setPreviewBitmap(gpuImage.getBitmapWithFilterApplied());
        }
    }

    /**
     * Clears any category selection, decodes the asset at assetPath into a bitmap and adds it as a
     * sticker. A failure to open the asset shows a short toast instead.
     */
    public void addStickerFromAsset(String assetPath, String fileName)
    {
        AssetManager assets = getApplicationContext().getAssets();
        try
        {
            clearSelection();
            InputStream stream = assets.open(assetPath);
            addSticker(BitmapFactory.decodeStream(stream));
            stream.close();
        }
        catch (IOException unused)
        {
            Toast.makeText(getApplicationContext(), "Please try another sticker", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog for text stickers. The user types text and picks font, style, alignment and colour;
     * OK draws the layout holding the text into a bitmap and adds it as a sticker. As an inner
     * class it calls the activity's addSticker and resets the activity's textButton icon.
     */
    public class TextEditDialog extends Dialog implements View.OnClickListener
    {
        private ImageView alignCenterButton;
        private ImageView alignLeftButton;
        private ImageView alignRightButton;
        private ImageView boldButton;
        private ImageView italicButton;
        private ImageView boldItalicButton;
        private TextView cancelButton;
        private ImageView colorButton;
        private RelativeLayout imageLayout;
        private ImageView normalButton;
        private TextView okButton;
        private Spinner fontSpinner;
        EditText textInput;
        Typeface typeface;

        private TextEditDialog(Activity activity)
        {
            super(activity);
        }

        @Override
        protected void onCreate(Bundle bundle)
        {
            super.onCreate(bundle);
            // Window features must be requested before
            // setContentView, or the call throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);

            // Font file names from the fontcategory array. The adapter loads each one from the
            // assets folder "fonts/", and the same list is handed to the selection listener.
            List<String> fontList = Arrays.asList(getResources().getStringArray(R.array.fontcategory));
            imageLayout = (RelativeLayout)findViewById(R.id.imglayout);
            okButton = (TextView)findViewById(R.id.llokbutton);
            textInput = (EditText)findViewById(R.id.tatootext);
            colorButton = (ImageView)findViewById(R.id.imgtextcolor);
            cancelButton = (TextView)findViewById(R.id.llcancelbutton);
            boldButton = (ImageView)findViewById(R.id.textstypebold);
            italicButton = (ImageView)findViewById(R.id.textstypeitalik);
            boldItalicButton = (ImageView)findViewById(R.id.textstypebolditalik);
            normalButton = (ImageView)findViewById(R.id.textstypenormal);
            alignLeftButton = (ImageView)findViewById(R.id.alignleft);
            alignCenterButton = (ImageView)findViewById(R.id.acenter);
            alignRightButton = (ImageView)findViewById(R.id.aright);
            fontSpinner = (Spinner)findViewById(R.id.buttonchange);

            FontSpinnerAdapter fontAdapter = new FontSpinnerAdapter(getApplicationContext(), fontList);
            fontSpinner.setAdapter(fontAdapter);
            fontSpinner.setOnItemSelectedListener(new FontSelectListener(this, fontList));
            alignRightButton.setOnClickListener(this);
            alignLeftButton.setOnClickListener(this);
            alignCenterButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);
            boldButton.setOnClickListener(this);
            italicButton.setOnClickListener(this);
            boldItalicButton.setOnClickListener(this);
            normalButton.setOnClickListener(this);
            DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar)findViewById(R.id.seekbarbrightness);
            // The start value of 25 is set before the listener is attached, so
            // BrightnessChangeListener gets no callback for it.
            discreteSeekBar.setProgress(25);
            discreteSeekBar.setOnProgressChangeListener(new BrightnessChangeListener(this));
        }

        /**
         * Opens a flower-style colour wheel with density 12, starting at white. It is built on the
         * activity rather than the dialog, and selection and button clicks go to listener objects
         * that receive this dialog.
         */
        private void showColorPicker()
        {
            ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(MainEditorActivity.this);
            colorPicker.setTitle("Choose color");
            colorPicker.initialColor(Color.WHITE);
            colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            colorPicker.density(12);
            colorPicker.setOnColorSelectedListener(new ColorSelectListener(this));
            colorPicker.setPositiveButton("ok", new OkButtonListener(this));
            colorPicker.setNegativeButton("cancel", new CancelButtonListener(this));
            colorPicker.build().show();
        }

        /**
         * Colours only the typed text, so the colour shows up in the bitmap drawn when OK is
         * pressed.
         */
        final void setTextColor(int i)
        {
            textInput.setTextColor(i);
        }

        /**
         * Draws imageLayout at its current on-screen size into an ARGB_8888 bitmap, which keeps
         * transparency around the text. The layout must already be measured, because a width or
         * height of 0 makes createBitmap throw.
         */
        private Bitmap renderTextBitmap()
        {
            Bitmap createBitmap = Bitmap.createBitmap(imageLayout.getWidth(), imageLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            imageLayout.draw(canvas);
            return createBitmap;
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.acenter:
                    // The alignments below use Gravity.START
                    // and Gravity.END, so left and right follow the layout direction and swap in
                    // right-to-left locales.
                    textInput.setGravity(Gravity.CENTER);
                    return;
                case R.id.alignleft:
                    textInput.setGravity(Gravity.START);
                    return;
                case R.id.aright:
                    textInput.setGravity(Gravity.END);
                    return;
                case R.id.imgtextcolor:
                    showColorPicker();
                    return;
                case R.id.llcancelbutton:
                    // Cancel closes the dialog without adding a sticker and puts the text tool
                    // icon back to unselected.
                    dismiss();
                    textButton.setImageResource(R.drawable.textsunelected);
                    return;
                case R.id.llokbutton:
                    // The check is against the exact empty string, so text made only of spaces
                    // still becomes a sticker.
                    if (!textInput.getText().toString().equals(""))
                    {
                        // The cursor is hidden before drawing so the blinking caret is not
                        // captured in the sticker bitmap.
                        textInput.setCursorVisible(false);
                        addSticker(renderTextBitmap());
                        dismiss();
                        textButton.setImageResource(R.drawable.textsunelected);
                        return;
                    }
                    // The dialog stays open so that text can still be
                    // entered.
                    Toast.makeText(getApplicationContext(), "Please write text.", Toast.LENGTH_LONG).show();
                    return;
                case R.id.textstypebold:
                    // While typeface is still null, TextView uses the default family in
                    // the given style.
                    textInput.setTypeface(typeface, Typeface.BOLD);
                    return;
                case R.id.textstypebolditalik:
                    textInput.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    return;
                case R.id.textstypeitalik:
                    textInput.setTypeface(typeface, Typeface.ITALIC);
                    return;
                case R.id.textstypenormal:
                    textInput.setTypeface(typeface, Typeface.NORMAL);
                    return;
                default:
                    return;
            }
        }

        /**
         * Spinner rows that show each font's name drawn in that font.
         */
        private class FontSpinnerAdapter extends BaseAdapter
        {
            Context context;
            List<String> fontNames;

            private FontSpinnerAdapter(Context context, List<String> list)
            {
                this.context = context;
                fontNames = list;
            }

            @Override
            public Object getItem(int i)
            {
                return fontNames.get(i);
            }

            @Override
            public long getItemId(int i)
            {
                return i;
            }

            @Override
            public int getCount()
            {
                return fontNames.size();
            }

            /**
             * Returns one row per font, drawn in its own typeface.
             */
            @Override
            public View getView(int i, View view, ViewGroup viewGroup)
            {
                FontViewHolder fontViewHolder;

                if (view == null)
                {
                    fontViewHolder = new FontViewHolder();
                    // Recycled rows reuse
                    // the holder kept in the view's tag.
                    view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinneritem, viewGroup, false);
                    fontViewHolder.label = (TextView)view.findViewById(R.id.txttype);
                    view.setTag(fontViewHolder);
                }
                else
                {
                    fontViewHolder = (FontViewHolder)view.getTag();
                }
                // The label drops the first character and the four-character file extension
                fontViewHolder.label.setText(fontNames.get(i).substring(1, fontNames.get(i).length() - 4));
                // The typeface is loaded from assets again each time a row is bound; nothing is
                // cached between rows.
                fontViewHolder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(i)));
                return view;
            }

            /**
             * Holds the row's label so recycled rows skip findViewById.
             */
            class FontViewHolder
            {
                TextView label;
            }
        }
    }

    /**
     * Writes savedBitmap to a JPEG file off the main thread. The pre-execute and post-execute
     * steps show and clear the progress dialog on the main thread.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Starts empty, holds the file's absolute path once it is named, and becomes null if
         * writing throws. onPostExecute branches on null.
         */
        String savedPath = "";

        private SaveImageTask()
        {
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            MainEditorActivity.this.showProgressDialog(MainEditorActivity.this.getResources().getString(R.string.save_image_progress));
        }

        @Override
        protected String doInBackground(Void... voidArr)
        {
            // The folder sits under the external storage root and is named by
            // AppConstants.saveFolder. The result of mkdirs is ignored, so a folder that already
            // exists is fine.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + AppConstants.saveFolder);
            file.mkdirs();
            StringBuilder sb = new StringBuilder();
            // The name is "Boysphotoeditor" + current time in milliseconds + ".jpg". For a time of
            // 1000 that gives "Boysphotoeditor1000.jpg", so a name clash needs two saves in the
            // same millisecond.
            sb.append("Boysphotoeditor");
            sb.append(System.currentTimeMillis());
            sb.append(".jpg");
            File file2 = new File(file, sb.toString());
            savedPath = file2.getAbsolutePath();
            if (file2.exists())
            {
                file2.delete();
            }
            try
            {
                if (!file2.exists())
                {
                    file2.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                // Quality 100 is the highest JPEG setting. The stream is closed only after
                // compress returns.
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                // Asks the media scanner to index the new file so it appears in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(savedPath)));
                MainEditorActivity.this.sendBroadcast(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                savedPath = null;
            }
            // onPostExecute reads savedPath, not this return value; it is null when writing failed.
            return null;
        }

        @Override
        protected void onPostExecute(String str)
        {
            // UI work and opening the viewer are skipped once the activity is finishing, for
            // example when the user left during the save. In that case onDestroy dismisses the
            // dialog.
            if (!MainEditorActivity.this.isFinishing()) {
                MainEditorActivity.this.editorLayout.setDrawingCacheEnabled(false);
                MainEditorActivity.this.dismissProgressDialog();
                if (savedPath == null)
                {
                    Toast.makeText(MainEditorActivity.this.getApplicationContext(), "Image could not be saved", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(MainEditorActivity.this.getApplicationContext(), R.string.image_save_msg, Toast.LENGTH_LONG).show();
                // Storing the path first is what makes openImageViewer pass the new file to the
                // viewer.
                MainEditorActivity.this.imagePath = savedPath;
                MainEditorActivity.this.openImageViewer();
            }
        }
    }

    /**
     * Click handler for the effect thumbnails. It shows a progress dialog, then either restores
     * originalBitmap for the "none" item or applies the filter mapped to the clicked id. An id
     * with no match only shows the dialog and schedules the runnable.
     */
    public void buttonClicked(View view)
    {
        showProgressDialog("Applying Effect");
        if (view.getId() == R.id.effect_none)
        {
            setPreviewBitmap(originalBitmap);
        }
        // The "none" check above stands alone rather than being part of this chain. Its id matches
        // none of the branches below, so nothing runs after the restore.
        if (view.getId() == R.id.e_amatorka)
        {
            applyEffect(FilterFactory.FilterType.LOOKUP_AMATORKA);
        }
        else if (view.getId() == R.id.e_colorbalance)
        {
            applyEffect(FilterFactory.FilterType.COLOR_BALANCE);
        }
        else if (view.getId() == R.id.e_contrast)
        {
            applyEffect(FilterFactory.FilterType.CONTRAST);
        }
        else if (view.getId() == R.id.e_emboss)
        {
            applyEffect(FilterFactory.FilterType.EMBOSS);
        }
        else if (view.getId() == R.id.e_exposure)
        {
            applyEffect(FilterFactory.FilterType.EXPOSURE);
        }
        else if (view.getId() == R.id.e_falsecolor)
        {
            applyEffect(FilterFactory.FilterType.FALSE_COLOR);
        }
        else if (view.getId() == R.id.e_gamma)
        {
            applyEffect(FilterFactory.FilterType.GAMMA);
        }
        else if (view.getId() == R.id.e_haze)
        {
            applyEffect(FilterFactory.FilterType.HAZE);
        }
        else if (view.getId() == R.id.e_hightlightshadow)
        {
            applyEffect(FilterFactory.FilterType.HIGHLIGHT_SHADOW);
        }
        else if (view.getId() == R.id.e_hue)
        {
            applyEffect(FilterFactory.FilterType.HUE);
        }
        else if (view.getId() == R.id.e_kuwahra)
        {
            applyEffect(FilterFactory.FilterType.KUWAHARA);
        }
        else if (view.getId() == R.id.e_monochrome)
        {
            applyEffect(FilterFactory.FilterType.MONOCHROME);
        }
        else if (view.getId() == R.id.e_posterize)
        {
            applyEffect(FilterFactory.FilterType.POSTERIZE);
        }
        else if (view.getId() == R.id.e_saturation)
        {
            applyEffect(FilterFactory.FilterType.SATURATION);
        }
        else if (view.getId() == R.id.e_sepia)
        {
            applyEffect(FilterFactory.FilterType.SEPIA);
        }
        else if (view.getId() == R.id.e_sharpness)
        {
            applyEffect(FilterFactory.FilterType.SHARPEN);
        }
        else if (view.getId() == R.id.e_tonecurve)
        {
            applyEffect(FilterFactory.FilterType.TONE_CURVE);
        }
        else if (view.getId() == R.id.e_vintage)
        {
            applyEffect(FilterFactory.FilterType.VIGNETTE);
        }
        // A Handler created here is bound to the calling thread's looper. ClearEffectRunnable
        // receives this activity and runs one second after the click.
        new Handler().postDelayed(new ClearEffectRunnable(this), 1000);
    }

    /**
     * Each press closes at most one panel, checked in the order effects, stickers, overlays. Only
     * when all three are hidden does the default back behaviour run and leave the screen.
     */
    @Override
    public void onBackPressed()
    {
        if (effectsScroll.getVisibility() == View.VISIBLE)
        {
            hideView(effectsScroll);
        }
        else if (bottomLayout.getVisibility() == View.VISIBLE)
        {
            hideView(bottomLayout);
        }
        else if (overlayRecycler.getVisibility() == View.VISIBLE)
        {
            hideView(overlayRecycler);
        }
        else
        {
            super.onBackPressed();
            return;
        }

    }

    /**
     * Each tool branch turns off sticker editing, hides the panels it does not use, resets the
     * icons and then toggles its own panel or opens its dialog. The shared tail marks the chosen
     * tool icon as selected and closes any category panel.
     */
    @Override
    public void onClick(View view)
    {
        ImageView imageView;
        int i;
        switch (view.getId())
        {
            case R.id.ivEffects:
                // Taking the active sticker out of edit mode hides its editing state while another
                // tool is used.
                if (activeSticker != null)
                {
                    activeSticker.setInEdit(false);
                }
                hideView(bottomLayout);
                hideView(overlayRecycler);
                resetToolIcons(effectsButton);
                toggleView(effectsScroll, effectsButton);
                imageView = effectsButton;
                i = R.drawable.effectselected;
                break;
            case R.id.ivFlip:
                if (frameImage != null)
                {
                    if (activeSticker != null)
                    {
                        activeSticker.setInEdit(false);
                    }
                    hideView(effectsScroll);
                    hideView(bottomLayout);
                    resetToolIcons(flipButton);
                    // The flip reads the bitmap currently shown, which may carry a filter. It
                    // mirrors that image and also mirrors originalBitmap separately, so "none"
                    // afterwards restores an unfiltered but flipped photo.
                    Bitmap bitmap = ((BitmapDrawable) frameImage.getDrawable()).getBitmap();
                    originalBitmap = flipBitmap(originalBitmap, 2);
                    frameImage.setImageBitmap(flipBitmap(bitmap, 2));
                    // currentBitmap becomes the flipped preview. Later filters therefore start
                    // from the flipped image, including any filter that was showing when the flip
                    // happened.
                    currentBitmap = ((BitmapDrawable)frameImage.getDrawable()).getBitmap();
                    imageView = flipButton;
                    i = R.drawable.flipselected;
                    break;
                } else {
                    return;
                }
            case R.id.ivOverlay:
                if (activeSticker != null)
                {
                    activeSticker.setInEdit(false);
                }
                hideView(bottomLayout);
                hideView(effectsScroll);
                resetToolIcons(overlayButton);
                toggleView(overlayRecycler, overlayButton);
                imageView = overlayButton;
                i = R.drawable.themeselected;
                break;
            case R.id.ivSticker:
                hideView(effectsScroll);
                hideView(overlayRecycler);
                resetToolIcons(stickerButton);
                toggleView(bottomLayout, stickerButton);
                if (activeSticker != null)
                {
                    activeSticker.setInEdit(false);
                }
                imageView = stickerButton;
                i = R.drawable.stickerselected;
                break;
            case R.id.ivText:
                if (activeSticker != null)
                {
                    activeSticker.setInEdit(false);
                }
                hideView(bottomLayout);
                hideView(effectsScroll);
                hideView(overlayRecycler);
                resetToolIcons(textButton);
                // A new dialog is built on each click, so the text field starts empty every time.
                new TextEditDialog(this).show();
                imageView = textButton;
                i = R.drawable.textselected;
                break;
            default:
                return;
        }
        imageView.setImageResource(i);
        selectedCategory = "";
        clearSelection();
    }

    /**
     * Sets up the toolbar, the views and the ad, then loads the photo either from
     * AppConstants.blendBitmap or through Glide from the "imageUri" extra. It then builds the
     * sticker and overlay lists and the category pager, and registers this activity as click
     * listener for the five tool buttons.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.blendeditoractivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // Lets file:// URIs be handed to other apps on Android 7.0 and later
            try
            {
                Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                method.invoke(null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setTitle("Edit Photo");
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        editorLayout = (RelativeLayout) findViewById(R.id.rlMain);
        frameImage = (ImageView) findViewById(R.id.ivFrame);
        effectsButton = (ImageView) findViewById(R.id.ivEffects);
        overlayButton = (ImageView) findViewById(R.id.ivOverlay);
        fullViewLayout = (RelativeLayout) findViewById(R.id.ll_fullview);
        textButton = (ImageView) findViewById(R.id.ivText);
        effectsScroll = (HorizontalScrollView) findViewById(R.id.scrollEffects);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottomview);
        RecyclerView recyclerSticker = (RecyclerView) findViewById(R.id.rv_sticker);
        stickerButton = (ImageView) findViewById(R.id.ivSticker);
        flipButton = (ImageView) findViewById(R.id.ivFlip);
        overlayRecycler = (RecyclerView) findViewById(R.id.mRecycleview);
        overlayPreview = (ImageView) findViewById(R.id.bgOverlay);
        loadingBar = (ProgressBar) findViewById(R.id.progressbar);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        categories = new ArrayList<>();
        // The extra defaults to true, so an intent that does not carry it also takes the
        // blendBitmap path.
        if (getIntent().getBooleanExtra("isfromBlend", true))
        {
            // On this path the shown bitmap, the filter input and the restore target all start as
            // the same object.
            frameImage.setImageBitmap(AppConstants.blendBitmap);
            currentBitmap = AppConstants.blendBitmap;
            originalBitmap = currentBitmap;
        }
        else
        {
            // On this path PhotoLoadListener assigns currentBitmap and originalBitmap once the
            // photo has loaded, and applyEffect does nothing until then.
            loadingBar.setVisibility(View.VISIBLE);
            try
            {
                RequestOptions requestOptions = new RequestOptions();
                RequestBuilder<Drawable> load = Glide.with(this).load(getIntent().getStringExtra("imageUri"))
                        .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
                load.listener(new PhotoLoadListener(this));
                load.into(frameImage);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        frameImage.setOnTouchListener(new ImageTouchListener(this));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        overlayRecycler.setLayoutManager(mLayoutManager);

        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerSticker.setLayoutManager(stickerLayoutManager);
        // Sticker thumbnails come from StickerRepository, with the spacing decoration sized by the
        // "two" dimension resource.
        StickerAdapter stickerAdapter = new StickerAdapter(StickerRepository.loadStickers(getApplicationContext()));
        recyclerSticker.setAdapter(stickerAdapter);
        int spacing = getResources().getDimensionPixelSize(R.dimen.two);
        recyclerSticker.addItemDecoration(new SpacingDecoration(spacing));

        categoryPager = (ViewPager) findViewById(R.id.pager);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        // enone comes first because the overlay click handler treats position 0 as removing the
        // overlay.
        overlayItems.add(new OverlayItem(R.drawable.enone));
        overlayItems.add(new OverlayItem(R.drawable.ol1));
        overlayItems.add(new OverlayItem(R.drawable.ol2));
        overlayItems.add(new OverlayItem(R.drawable.ol3));
        overlayItems.add(new OverlayItem(R.drawable.ol4));
        overlayItems.add(new OverlayItem(R.drawable.ol5));

        OverlayAdapter overlayAdapter = new OverlayAdapter(overlayItems);
        overlayRecycler.setAdapter(overlayAdapter);
        // Hidden at start so that the first overlay button press slides it in rather than out.
        overlayRecycler.setVisibility(View.GONE);

        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();

        overlayButton.setOnClickListener(this);
        effectsButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);

        // The sticker list must exist before any sticker is added. Stickers are only added by user
        // actions, which can only run after onCreate returns.
        stickerViews = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Save first takes the active sticker out of edit mode and hides all three panels, then
     * captures the layout, so none of them appear in the saved image. The up arrow goes through
     * onBackPressed, so it also closes one panel at a time before leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.save)
        {
            // android.R.id.home is the toolbar's up arrow, so it is handled the same way
            // as the back key.
            if (itemId == android.R.id.home)
            {
                onBackPressed();
            }
        }
        else
        {
            if (activeSticker != null)
            {
                activeSticker.setInEdit(false);
            }
            hideView(overlayRecycler);
            hideView(effectsScroll);
            hideView(bottomLayout);
            saveImage();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Dismissing the dialog first avoids leaving it attached to a window that is being destroyed,
     * including when a save is still running.
     */
    @Override
    protected void onDestroy()
    {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Pager adapter with a single page for the selected category. Its title comes from the shared
     * categories list, and its fragment receives the category name.
     */
    public class CategoryPagerAdapter extends FragmentStatePagerAdapter
    {
        ArrayList<String> titles;
        String category;

        private CategoryPagerAdapter(FragmentManager fragmentManager, ArrayList<String> list, String str)
        {
            super(fragmentManager);
            titles = list;
            category = str;
        }

        @Override
        public int getCount()
        {
            // Fixed at one page, matching the single entry toggleCategory keeps in categories.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int i)
        {
            return titles.get(i);
        }

        // POSITION_NONE: pages are recreated on every data change
        @Override
        public int getItemPosition(Object obj)
        {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i)
        {
            // The category name is stored in the fragment's arguments under "category", so the
            // fragment can read it whenever it is created.
            Bundle bundle = new Bundle();
            bundle.putSerializable("category", category);
            Fragment fragment = new CategoryFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Resets the selection to "" and hides the full-view panel. The tool buttons and asset
     * stickers call this so a category panel never stays open over another tool.
     */
    public void clearSelection()
    {
        selectedCategory = "";
        fullViewLayout.setVisibility(View.GONE);
    }

    /**
     * One overlay choice, identified by its drawable resource id.
     */
    public class OverlayItem
    {
        int drawableRes;

        OverlayItem(int i)
        {
            this.drawableRes = i;
        }
    }

    /**
     * Shows each overlay's thumbnail loaded by Glide. A tap either hides overlayPreview for
     * position 0 or shows the chosen drawable over the photo.
     */
    public class OverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private ArrayList<OverlayItem> items;

        private OverlayAdapter(ArrayList<OverlayItem> arrayList)
        {
            items = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            return new OverlayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            OverlayViewHolder overlayViewHolder = (OverlayViewHolder) viewHolder;
            OverlayItem overlayItem = items.get(i);
            // Glide loads the drawable resource id straight into the row's image view, bound to
            // this activity's lifecycle.
            Glide.with(MainEditorActivity.this).load(overlayItem.drawableRes).into(overlayViewHolder.thumbnail);
        }

        public class OverlayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            ImageView thumbnail;

            private OverlayViewHolder(View view)
            {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.ivImage);
                thumbnail.setOnClickListener(this);
            }

            @Override
            public void onClick(View view)
            {
                if (view.getId() == R.id.ivImage)
                {
                    // The first item removes the overlay
                    if (getAdapterPosition() == 0)
                    {
                        overlayPreview.setVisibility(View.GONE);
                        return;
                    }
                    overlayPreview.setVisibility(View.VISIBLE);
                    // The overlay's height is set to the photo frame's measured height so the
                    // overlay covers the same vertical area. requestLayout makes the new height
                    // take effect.
                    int measuredHeight = frameImage.getMeasuredHeight();
                    overlayPreview.getLayoutParams().height = measuredHeight;
                    overlayPreview.requestLayout();
                    overlayPreview.setImageResource(items.get(getAdapterPosition()).drawableRes);
                }
            }
        }
    }

    /**
     * Shows sticker thumbnails loaded from AppConstants.thumbnailPath followed by each item's file
     * name, centre-cropped. Taps go to StickerClickListener, which receives the holder and this
     * adapter.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        ArrayList<StickerItem> stickers;

        private StickerAdapter(ArrayList<StickerItem> arrayList)
        {
            stickers = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayview, viewGroup, false));
        }

        @Override
        public int getItemCount()
        {
            return stickers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
        {
            // Only StickerViewHolder rows are bound; any other holder type is left untouched.
            if (viewHolder instanceof StickerViewHolder) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
                RequestOptions requestOptions = new RequestOptions();
                Glide.with(MainEditorActivity.this).load(AppConstants.thumbnailPath + stickers.get(i).getFileName()).apply(requestOptions.centerCrop()).into(stickerViewHolder.thumbnail);
            }
        }

        class StickerViewHolder extends RecyclerView.ViewHolder
        {
            ImageView thumbnail;

            private StickerViewHolder(View view)
            {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.img_display);
                // The listener is attached once per holder, not on every bind, so it gets the
                // holder itself and this adapter.
                thumbnail.setOnClickListener(new StickerClickListener(this, StickerAdapter.this));
            }
        }
    }
}
