/*
 * Lets the user pick images grouped by folder and hands the choice to the posting screen. onCreate
 * reads the limits and starts scanImages on a worker thread. That thread posts the sorted folders
 * back to the main thread, which fills mFolderList, shows the first folder and only then builds
 * the folder popup. The selection lives in mSelectedImage and changes only through
 * OnImageSelected, which refreshes the confirm button each time. Confirming copies the paths into
 * the shared Bimp.drr list, up to mCountLimit, before the event is posted and the screen closes.
 */
package com.bradazo;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bradazo.bean.FolderBean;
import com.bradazo.bean.ImageBean;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.utils.Bimp;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 发布圈子时的多图选择：按文件夹浏览手机里的图片，默认打开图片最多的文件夹。
 * Bundle 参数：count_limit 最多张数，seletCount 已经选了的张数。
 * 点完成后把选中的路径加进 {@link Bimp#drr}，发出 EventBus 消息 "start_compressloading_pic" 让发布页开始压缩，然后关闭。
 */
public class ImagesPickerActivity extends BaseActivity implements AlbumsAdapter.ImageSelected, View.OnClickListener {
    public static final String EXTRA_COUNT_LIMIT = "count_limit";
    public static final String EXTRA_SELECT_COUNT = "seletCount";
    private static final String EVENT_START_COMPRESS = "start_compressloading_pic";

    /**
     * Total number of images allowed in the post; it defaults to 9 when there are no extras or the
     * key is missing.
     */
    private int mCountLimit;
    /**
     * Images already chosen before this screen opened; the quota left for this screen is
     * mCountLimit minus this value.
     */
    private int mSelectCount;
    /**
     * Full paths in the order they were picked, without duplicates. The same list object is passed
     * to every AlbumsAdapter that showFolder creates.
     */
    private final List<String> mSelectedImage = new LinkedList<>();
    /**
     * Written only on the main thread, after the scan finishes; it stays empty until then.
     */
    private final List<FolderBean> mFolderList = new ArrayList<>();

    private GridView mGridView;
    private TextView mTvDir;
    private TextView mTvCount;
    private Button mBtnConfirm;
    private ListPopupWindow mListPopupWindow;
    /**
     * Bound to the main looper so the scan thread can hand its results to code that touches views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_picker);
        Bundle extras = getIntent().getExtras();
        // The null check is needed because getExtras() returns null when the intent was started
        // without extras.
        mCountLimit = extras != null ? extras.getInt(EXTRA_COUNT_LIMIT, 9) : 9;
        mSelectCount = extras != null ? extras.getInt(EXTRA_SELECT_COUNT, 0) : 0;

        mGridView = (GridView) findViewById(R.id.images_picker_grid);
        mTvDir = (TextView) findViewById(R.id.images_picker_tv_dir);
        mTvCount = (TextView) findViewById(R.id.images_picker_tv_count);
        mBtnConfirm = (Button) findViewById(R.id.images_picker_btn_confirm);
        findViewById(R.id.images_picker_iv_back).setOnClickListener(this);
        findViewById(R.id.images_picker_rl_bottom).setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // Sets the button text before any folder is loaded, e.g. "完成(0/9)" with the defaults.
        updateConfirm();
        // The scan runs last so that every view it updates has already been looked up.
        scanImages();
    }

    /**
     * 后台按所在文件夹归类手机里的图片，图片多的文件夹排前面
     */
    private void scanImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A LinkedHashMap keeps folders in the order of their first row. Because rows
                // arrive newest first, the folder holding the newest image comes first.
                final Map<String, List<ImageBean>> folders = new LinkedHashMap<>();
                Cursor cursor = null;
                try {
                    // Asks only for JPEG, PNG and WebP rows, newest first, so each folder's list
                    // is also ordered newest first.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png", "image/webp"},
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows with no file path are skipped.
                        if (TextUtils.isEmpty(path)) continue;
                        File file = new File(path);
                        File dir = file.getParentFile();
                        // Rows whose file no longer exists, or that have no parent folder, are
                        // skipped, so a folder list is created only when an image is about to be
                        // added to it.
                        if (dir == null || !file.exists()) continue;
                        String dirPath = dir.getAbsolutePath();
                        List<ImageBean> list = folders.get(dirPath);
                        if (list == null) {
                            list = new ArrayList<>();
                            folders.put(dirPath, list);
                        }
                        list.add(new ImageBean(cursor.getString(1), cursor.getLong(2), path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the cursor is released even when the query or a read
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                final List<FolderBean> result = new ArrayList<>();
                for (Map.Entry<String, List<ImageBean>> entry : folders.entrySet()) {
                    // The folder's display name is its last path segment, e.g.
                    // "/sdcard/DCIM/Camera" gives "Camera".
                    result.add(new FolderBean(new File(entry.getKey()).getName(), entry.getValue()));
                }
                // Sorts by image count, largest first. Collections.sort is stable, so folders with
                // equal counts keep their newest-first order. Sizes are never negative, so the
                // subtraction cannot overflow.
                Collections.sort(result, new Comparator<FolderBean>() {
                    @Override
                    public int compare(FolderBean o1, FolderBean o2) {
                        return o2.getImgList().size() - o1.getImgList().size();
                    }
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the scan ran; in that case its views
                        // are left alone.
                        if (isFinishing()) {
                            return;
                        }
                        mFolderList.addAll(result);
                        // Any folder that exists holds at least one image, so showFolder can read
                        // its first entry safely. When there are no images, only the count shows
                        // "0张".
                        if (!mFolderList.isEmpty()) {
                            showFolder(mFolderList.get(0));
                        } else {
                            mTvCount.setText("0张");
                        }
                        // Built even when the list is empty; until this line runs, a tap on the
                        // bottom bar does nothing.
                        mListPopupWindow = new ListPopupWindow(ImagesPickerActivity.this, mFolderList);
                        mListPopupWindow.setOnClickListener(new ListPopupWindow.ClickItemListener() {
                            @Override
                            public void onPopupItemClick(FolderBean folderBean) {
                                showFolder(folderBean);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * 网格里只放文件名，AlbumsAdapter 用文件夹路径拼出完整地址（文件夹不会是空的）
     */
    private void showFolder(FolderBean folder) {
        // All images in a folder share the parent path that was used as its map key, so the first
        // image is enough to find it.
        String dirPath = new File(folder.getImgList().get(0).getPath()).getParent();
        List<String> names = new ArrayList<>();
        for (ImageBean bean : folder.getImgList()) {
            names.add(new File(bean.getPath()).getName());
        }
        mTvDir.setText(folder.getName());
        mTvCount.setText(names.size() + "张");
        // A new adapter is built on every folder switch. Selections made in other folders are kept
        // because mSelectedImage is passed in, not copied.
        mGridView.setAdapter(new AlbumsAdapter(this, names, mSelectedImage, R.layout.images_picker_grid_item,
                mCountLimit, dirPath, mSelectCount));
    }

    @Override
    public void OnImageSelected(String path, boolean isAdd) {
        if (isAdd) {
            // A repeated add is ignored, so a path appears in the list at most once.
            if (!mSelectedImage.contains(path)) {
                mSelectedImage.add(path);
            }
        } else {
            // Removing a path that is not in the list does nothing.
            mSelectedImage.remove(path);
        }
        updateConfirm();
    }

    private void updateConfirm() {
        // The selected state, used for the button's look, is on only when at least one image is
        // chosen.
        mBtnConfirm.setSelected(mSelectedImage.size() > 0);
        // Shows chosen versus remaining quota, e.g. a limit of 9, 3 already chosen and 2 picked
        // here gives "完成(2/6)".
        mBtnConfirm.setText("完成(" + mSelectedImage.size() + "/" + (mCountLimit - mSelectCount) + ")");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.images_picker_iv_back) {
            finish();
        } else if (id == R.id.images_picker_btn_confirm) {
            // With nothing chosen, the confirm button neither closes the screen nor posts the
            // event.
            if (mSelectedImage.isEmpty()) {
                return;
            }
            for (String path : mSelectedImage) {
                // Checked for each path, so Bimp.drr never grows past mCountLimit. For example,
                // with 8 entries already and a limit of 9, only the first chosen path is added.
                if (Bimp.drr.size() < mCountLimit) {
                    Bimp.drr.add(path);
                }
            }
            // Posted after Bimp.drr is filled, so a receiver that reacts to the event sees the new
            // paths.
            EventBus.getDefault().post(EVENT_START_COMPRESS);
            finish();
        } else if (id == R.id.images_picker_rl_bottom) {
            // The popup does not exist until the scan posts its result.
            if (mListPopupWindow == null) {
                return;
            }
            // The same bar opens and closes the folder list.
            if (mListPopupWindow.isShowing()) {
                mListPopupWindow.dismiss();
            } else {
                mListPopupWindow.showAsDropDown(findViewById(R.id.images_picker_v_drop), 0, 0);
            }
        }
    }
}
