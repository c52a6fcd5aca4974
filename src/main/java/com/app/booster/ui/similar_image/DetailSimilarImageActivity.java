/*
 * Shows a swipeable pager of images with a checkbox per page, a strip of the checked images, and a
 * count of how many are checked. onCreate reads the mode and fullscreen flag from the launching
 * intent. initViews then builds the picture list, wires the pager and strip adapters and registers
 * actionReceiver, and setListeners hooks up page changes and checkbox toggles. Toggles made by the
 * user go through onCheckChanged into updateSelection, which keeps selectedList sorted by item
 * index, and into broadcastSelection, which sends the item out with the mode string as its action.
 * The receiver unchecks an item by position when a recovery broadcast arrives.
 */
package com.app.booster.ui.similar_image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.app.booster.activity.JpWFImageRecoveryActivity;
import com.app.booster.ui.imageRecovery.ImageRecoveryActivity;
import com.app.booster.ui.imageRecovery.PictureBackupActivity;
import com.shoveller.wxclean.view.SmoothCheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import app.core.SelectedImageAdapter;
import app.core.ImageItem;
import app.core.ImagePagerAdapter;
import app.core.ImageInfo;
import app.core.SizeFormatter;
import app.core.CommonDialogBuilder;
import app.core.TimeUtils;
import app.core.Logger;
import app.core.Strings;
import app.core.SelectedItemDecoration;

public class DetailSimilarImageActivity extends SingleActivity {
    /**
     * Intent extra keys shared with launchers and with receivers of broadcastSelection;
     * EXTRA_POSITION is read both at launch and from recovery broadcasts.
     */
    public static final String EXTRA_MODE = Strings.decode("");
    public static final String EXTRA_PICTURES = Strings.decode("");
    public static final String EXTRA_POSITION = Strings.decode("");
    public static final String EXTRA_SOURCE = Strings.decode("");
    public static final String EXTRA_PICTURE = Strings.decode("");

    /**
     * One entry per pager page, in page order; isCurrentItem compares an item's index with the
     * pager position, so the strip highlight and scrolling only line up when index equals the page
     * position, as it does for lists built in preview mode.
     */
    private List<ImageItem> pictures;
    private TextView actionButton;
    private ViewPager viewPager;
    public TextView picturePosTextView;
    private ImageView backButton;
    private ImageView infoButton;
    private SharedPreferences prefs;
    private TextView selectText, sizeText;
    private SmoothCheckBox checkBox;
    private LinearLayout bottomLayout;
    private RelativeLayout  titleLayout;
    private String mode;
    private ImagePagerAdapter pagerAdapter;
    private SelectedImageAdapter selectAdapter;
    /**
     * Checked items shown in the strip, sorted by index; it is handed to SelectedImageAdapter at
     * construction, and every change here is followed by a notify call on that adapter.
     */
    private List<ImageItem> selectedList;
    private RecyclerView selectRecycler;
    /**
     * Defaults to true when the extra is absent; when false, the position label and bottom bar are
     * hidden and tapping the image only toggles the title bar.
     */
    private boolean fullscreen;
    private String sourceName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_image);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_333333));
        prefs = PreferenceManager.getDefaultSharedPreferences( this );
        Intent intent = getIntent();
        mode = intent.getStringExtra(EXTRA_MODE);
        fullscreen = getIntent().getBooleanExtra(Strings.decode(""),true);
        // initViews must run first because setListeners dereferences the views and adapters it
        // assigns.
        initViews();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of initViews.
        unregisterReceiver(actionReceiver);
    }

    /**
     * Called from strip item clicks; jumps straight to the page, and the resulting onPageSelected
     * syncs the checkbox and the strip highlight.
     */
    private void setPage(int page, int type) {
        viewPager.setCurrentItem(page,false);
    }

    private void onRecoverClick(View view) {
        // Only in preview mode does the action button open the recovery screen; in other modes
        // initViews hides the button.
        if (TextUtils.equals(mode,PictureBackupActivity.IMAGE_PREVIEW_ACTION)) {
            Intent intent = new Intent(this, JpWFImageRecoveryActivity.class);
            intent.putExtra(Strings.decode(""), 101);
            startActivity(intent);
        }

    }


    /**
     * Tapping the selection count label acts like a direct tap on the current page's checkbox.
     */
    private void toggleCheck(View view) {
        // Pressed state marks the change as user-initiated for onCheckChanged
        checkBox.setPressed(true);
        checkBox.toggle(true);
        checkBox.setPressed(false);
    }

    private boolean isCurrentItem(ImageItem t) {
        return t.index == viewPager.getCurrentItem();
    }

    /**
     * Ascending by index, so the strip follows page order; for example, indices 2 and 5 give -3,
     * which places 2 first.
     */
    public static int compareItems(ImageItem left, ImageItem right) {
        return left.index - right.index;
    }

    /**
     * Finds the current page's item in the strip and scrolls only if it is not fully visible. For
     * example, with positions 2 to 5 visible and the item at 7, it scrolls to 7. If the current
     * page is unchecked there is no match and nothing happens.
     */
    private void scrollRecyclerToCurrent() {
        Optional<ImageItem> result = selectedList.stream()
                .filter(t -> isCurrentItem(t))
                .findFirst();
        if (result.isPresent()) {
            ImageItem address = result.get();
            int index = selectedList.indexOf(address);
            int curIndex = index;
            LinearLayoutManager layoutManager = (LinearLayoutManager) selectRecycler.getLayoutManager();
            int firstVisiablePos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisiablePos = layoutManager.findLastCompletelyVisibleItemPosition();
            if (curIndex < firstVisiablePos || curIndex > lastVisiablePos) {
                selectRecycler.scrollToPosition(curIndex);
            }
        }
    }

    /**
     * Builds the info dialog from the file behind the current page: name, modification time, pixel
     * dimensions, size and path.
     */
    private void showInfoDialog() {


        View view = LayoutInflater.from(this).inflate(R.layout.dialog_image_info, null);
        TextView nameTV = (TextView) view.findViewById(R.id.file_name);
        TextView lastModifyTV = (TextView) view.findViewById(R.id.file_last_modify);
        TextView dimensionTV = (TextView) view.findViewById(R.id.file_dimension);
        TextView sizeTV = (TextView) view.findViewById(R.id.file_size);
        TextView pathTV = (TextView) view.findViewById(R.id.file_path);
        ImageItem address = pictures.get(viewPager.getCurrentItem());
        File file = new File(address.getPath());
        nameTV.setText(file.getName());
        lastModifyTV.setText(TimeUtils.format(file.lastModified(), Strings.decode("")));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the image header for outWidth/outHeight without
        // allocating pixels; if the file can't be decoded, both stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        dimensionTV.setText(getResources().getString(R.string.image_dimension, String.valueOf(options.outWidth),
                String.valueOf(options.outHeight)));
        sizeTV.setText(SizeFormatter.format(file.length()));
        pathTV.setText(file.getPath());
        CommonDialogBuilder builder = new CommonDialogBuilder(this);
        builder.setTitle(getResources().getString(R.string.image_info)).setView(view).setPositiveButton(R.string.ok, null).show();
    }


    /**
     * Counts checked flags across all pictures rather than selectedList, so pre-checked items and
     * items unchecked by the receiver are reflected; the label text is chosen by mode.
     */
    private void updateSelectedCount() {
        int size = 0;
        if (pictures != null && pictures.size() > 0) {
            for(ImageItem address : pictures) {
                if (address.isChecked()) {
                    size++;
                }
            }
        }
        if (PictureBackupActivity.IMAGE_PREVIEW_ACTION.equals(mode)) {
            selectText.setText(getString(R.string.image_recovery_selected, String.valueOf(size)));
        }
        else {
            selectText.setText(getString(R.string.picture_selected, String.valueOf(size)));
        }
    }

    /**
     * Brings the strip in line with the checked flag of pictures[index]. A checked item is added,
     * the list is re-sorted and the insert is notified at its sorted slot; for example, with
     * indices [1,4], checking 3 gives [1,3,4] and an insert at 1. The first item in an empty list
     * and the last removal use a full refresh instead. Unchecking an item that isn't in the list
     * returns early, leaving visibility and the button untouched.
     */
    private void updateSelection(int index) {
        ImageItem address = pictures.get(index);
        int curIndex = 0;
        if (address.isChecked()) {
            selectedList.add(address);
            Collections.sort(selectedList, DetailSimilarImageActivity::compareItems);
            if (selectedList.size() == 1) {
                selectAdapter.notifyDataSetChanged();
            }
            else {
                curIndex = selectedList.indexOf(address);
                selectAdapter.notifyItemInserted(curIndex);
                scrollRecyclerToCurrent();
            }

        }
        else {
            curIndex = selectedList.indexOf(address);
            if (curIndex == -1) {
                return;
            }
            selectedList.remove(address);
            if (selectedList.isEmpty()) {
                selectAdapter.notifyDataSetChanged();
            }
            else {
                selectAdapter.notifyItemRemoved(curIndex);
            }
        }
        // The strip and the action button are both driven by whether anything is selected.
        if (!selectedList.isEmpty()) {
            selectRecycler.setVisibility(View.VISIBLE);
        }
        else {
            selectRecycler.setVisibility(View.GONE);
        }
        actionButton.setEnabled(!selectedList.isEmpty());
    }

    /**
     * Handles only IMAGE_RECOVERY_ACTION; a position of -1 means no item and is ignored.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals(action, PictureBackupActivity.IMAGE_RECOVERY_ACTION)) {
                // Stops view and list updates once the activity is closing.
                if (isFinishing()) {
                    return;
                }
                int recoverPosition = intent.getIntExtra(EXTRA_POSITION,-1);
                if (recoverPosition != -1) {
                    pictures.get(recoverPosition).setChecked(false);
                    if (recoverPosition == viewPager.getCurrentItem()) {
                        // This programmatic setChecked happens without the pressed flag, so
                        // onCheckChanged won't update the strip; updateSelection is therefore
                        // called explicitly below.
                        checkBox.setChecked(false);
                    }
                    updateSelectedCount();
                    updateSelection(recoverPosition);
                }
            }
        }
    };
    /**
     * Registers the receiver for exactly one action string, which is passed as scheme;
     * removeCallback is its counterpart.
     */
    public static void addCallback(Context context, BroadcastReceiver receiver, String scheme) {
        IntentFilter filter = new IntentFilter();
        String action = scheme;
        filter.addAction(action);
        context.registerReceiver(receiver, filter);
    }
    public static void removeCallback(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }


    /**
     * Sends the toggled item under the mode string as action, so listeners for that mode learn of
     * each user toggle; the source name is attached only when the launch intent carried one.
     */
    private void broadcastSelection(int index) {
        Intent intent = new Intent();
        intent.setAction(mode);
        if (sourceName != null) {
            intent.putExtra(EXTRA_SOURCE,sourceName);
        }
        intent.putExtra(EXTRA_PICTURE,pictures.get(index));
        sendBroadcast(intent);
    }

    private void setListeners() {
        // onPageSelected is the only listener callback with work: it refreshes the label, checkbox
        // and strip highlight for the new page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Addition runs left to right, so the page is made 1-based before string
                // concatenation; for example, page 0 of 10 becomes 1, then the separator, then 10.
                picturePosTextView.setText(viewPager.getCurrentItem() + 1 + Strings.decode("") + pictures.size());
                // A programmatic setChecked isn't pressed, so onCheckChanged only records the flag
                // and recounts, with no strip change or broadcast.
                checkBox.setChecked(pictures.get(position).isChecked());
                selectAdapter.setCurrentPath(pictures.get(viewPager.getCurrentItem()).getPath());
                selectAdapter.notifyDataSetChanged();
                scrollRecyclerToCurrent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        backButton.setOnClickListener(v -> onBackClick(v));
        checkBox.setOnCheckedChangeListener((v,c) -> onCheckChanged(v,c));
    }

    private void initViews() {
        Intent intent = getIntent();

        int position = 0;
        if (intent != null) {
            // In preview mode the list is rebuilt from PictureBackupActivity.mDataList, copied
            // first so later changes to that shared list don't shift pages mid-loop; each item's
            // index is its position.
            if (PictureBackupActivity.IMAGE_PREVIEW_ACTION.equals(mode)) {
                pictures = new ArrayList<>();
                List<ImageInfo> picDatas = new ArrayList<ImageInfo>(PictureBackupActivity.mDataList);
                for (int i = 0; i < picDatas.size(); i++) {
                    ImageInfo data = picDatas.get(i);
                    ImageItem image = new ImageItem(data.getPath(),data.isSelected(),i);
                    pictures.add(image);
                }
            }
            else {
                // Other modes take the serialized list from the launch intent.
                pictures = (List<ImageItem>) intent.getSerializableExtra(EXTRA_PICTURES);
            }
            // Null falls back to an empty list so the size() calls below have a list to work on.
            if (pictures == null) {
                pictures = new ArrayList<>();
            }
            position = intent.getIntExtra(EXTRA_POSITION, 0);
            if (intent.hasExtra(EXTRA_SOURCE)) {
                sourceName = intent.getStringExtra(EXTRA_SOURCE);
            }
        }
        infoButton = (ImageView) findViewById(R.id.image_info);
        selectRecycler = (RecyclerView) findViewById(R.id.select_recycler);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_detail_title);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        checkBox = (SmoothCheckBox) findViewById(R.id.check);
        selectText = (TextView) findViewById(R.id.select);
        sizeText = (TextView) findViewById(R.id.size);
        actionButton = (TextView) findViewById(R.id.picture_action_btn);
        picturePosTextView = (TextView) findViewById(R.id.picture_position);
        backButton = (ImageView)findViewById(R.id.iv_back);
        infoButton.setOnClickListener(v -> onInfoClick(v));
        pagerAdapter = new ImagePagerAdapter(this, pictures);
        pagerAdapter.setOnPhotoTapListener((image, x, y) -> onAdapterClick(image, x, y));
        viewPager.setAdapter(pagerAdapter);
        // The initial page is set before setListeners attaches the page listener, so
        // onPageSelected does not run for it; the checkbox and label are set by hand below.
        viewPager.setCurrentItem(position);

        // The checkbox listener is not attached yet either, so this does not reach onCheckChanged.
        if (pictures.get(position).isChecked()) {
            checkBox.setChecked(true);
        }

        picturePosTextView.setText(viewPager.getCurrentItem() + 1 + Strings.decode("") + pictures.size());
        updateSelectedCount();

        // Non-fullscreen shows only the first picture's file size in place of the position label.
        if (!fullscreen) {
            picturePosTextView.setVisibility(View.GONE);
            if (pictures != null && pictures.size() > 0) {
                sizeText.setVisibility(View.VISIBLE);
                File file = new File(pictures.get(0).getPath());
                sizeText.setText(SizeFormatter.formatSize(file.length()));
            }
            bottomLayout.setVisibility(View.GONE);
        }
        selectedList = new ArrayList<>();
        selectAdapter = new SelectedImageAdapter(selectedList, pictures.get(position).getPath());
        selectAdapter.setOnItemClickListener((page, type) -> setPage(page, type));
        selectRecycler.addItemDecoration(new SelectedItemDecoration());
        selectRecycler.setAdapter(selectAdapter);

        // Pre-checked items keep the order of pictures, which is index order in preview mode.
        List<ImageItem> preSelected = pictures.stream()
                .filter(ImageItem::isChecked)
                .collect(Collectors.toList());
        if (!preSelected.isEmpty()) {
            selectRecycler.setVisibility(View.VISIBLE);
            selectedList.addAll(preSelected);
            selectAdapter.notifyDataSetChanged();
        }
        else {
            selectRecycler.setVisibility(View.GONE);
        }

        scrollRecyclerToCurrent();
        // The action button is visible and labeled for recovery only in preview mode.
        if (TextUtils.equals(mode,PictureBackupActivity.IMAGE_PREVIEW_ACTION)) {
            actionButton.setText(getResources().getString(R.string.image_recovery));
        }
        else {
            actionButton.setVisibility(View.GONE);
            actionButton.setText(getResources().getString(R.string.image_delete));
        }
        actionButton.setOnClickListener(v -> onRecoverClick(v));
        actionButton.setEnabled(!selectedList.isEmpty());
        selectText.setOnClickListener(v -> toggleCheck(v));
        // Registered last, after every view and list the receiver touches has been set up.
        ImageRecoveryActivity.addCallback(this, actionReceiver, PictureBackupActivity.IMAGE_RECOVERY_ACTION);

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Every change writes the flag to the current picture and recounts. Only pressed (user)
     * toggles update the strip and broadcast. In preview mode, checking another item while 9 are
     * already in the strip is reverted and a message is shown through Logger.show, so the strip
     * never grows past 9 through this path.
     */
    private void onCheckChanged(SmoothCheckBox checkBox, boolean check) {
        int curIndex = viewPager.getCurrentItem();
        pictures.get(curIndex).setChecked(check);
        updateSelectedCount();
        if (this.checkBox.isPressed()) {
            if (PictureBackupActivity.IMAGE_PREVIEW_ACTION.equals(mode) && selectedList.size() >= 9 && check) {
                this.checkBox.setChecked(false);
                Logger.show(getString(R.string.iamge_recovery_out_toast));
                return;
            }
            updateSelection(curIndex);
            broadcastSelection(curIndex);
        }
    }

    private void onInfoClick(View view) {
        showInfoDialog();
    };

    /**
     * Taps on the image toggle the bars.
     */
    private void onAdapterClick(ImageView image, float x, float y) {
        hideImageTitle();
    }

    /**
     * The state is keyed on titleLayout visibility. Fullscreen toggles the title and bottom bars
     * together and darkens the status bar while they are hidden. Otherwise only the title toggles,
     * since initViews already hid the bottom bar.
     */
    public void hideImageTitle() {

        if (fullscreen) {
            if (titleLayout.getVisibility() == View.GONE) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_333333));
                titleLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.common_black));
                titleLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        }
        else {
            if (titleLayout.getVisibility() == View.GONE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            else {
                titleLayout.setVisibility(View.GONE);
            }
        }
    }

}
