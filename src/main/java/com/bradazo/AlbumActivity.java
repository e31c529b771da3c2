/*
 * Lets the user pick up to nine photos from the device's MediaStore images, minus a count passed
 * in by the caller, and returns their paths. init() scans the images on a background thread into
 * mFolderList, whose first entry holds all images, then posts to mHandler. On the main thread,
 * mHandler then builds the AlbumAdapter grid and the folder ListPopupWindow. AlbumAdapter reports
 * each selection change through mSelectListener, which keeps mSelectImage pointing at the
 * adapter's selection list. Confirming sends each selected path through CompressRunnable on a
 * three-thread pool, and mHandler gathers the results by index before finishing with them as the
 * activity result.
 */
package com.bradazo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.widget.GridSpacingItemDecoration;
import com.bradazo.bean.FolderBean;
import com.bradazo.bean.ImageBean;
import com.mivonor.BendiToutiao.rebuild.photopicker.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片选择
 */

public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key of the result Intent. Its value is an ArrayList of file paths in the order the
     * photos were selected, each either the original path or the saved path of a compressed copy.
     */
    public static final String RESULT_SELECT_PHOTO = "result_select_photo";
    private static final int MESSAGE_FIND_OVER = 0;
    private static final int MESSAGE_COMPRESS = 1;
    private static final String INTENT_ALREADY_SELECT = "intent_already_select";
    /**
     * Number of grid columns, used both by the GridLayoutManager and by the spacing decoration so
     * the gaps line up with the columns.
     */
    private int defaultRow = 3;
    private ListPopupWindow mListPopupWindow;
    private List<FolderBean> mFolderList = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private Context mContext;
    private TextView mTvChooseDir;
    private RelativeLayout mBottomBar;
    private TextView mTvTotalCount;
    private RecyclerView mRecyclerView;
    private AlbumAdapter mAlbumAdapter;
    private Button mBtnConfirm;
    /**
     * After the first selection change this refers to the adapter's own list, not this initial
     * empty one.
     */
    private ArrayList<String> mSelectImage = new ArrayList<>();
    /**
     * Count read from the launching intent and subtracted from nine to get how many more photos
     * may be picked.
     */
    private int mAlreadySelectCount;
    /**
     * Result paths keyed by their index in mSelectImage. The sorted keys put results back in
     * selection order, whatever order the pool threads finish in.
     */
    private TreeMap<Integer, String> mComPressPathTree = new TreeMap<>();
    /**
     * Runs on the main thread, where view updates are allowed; both the scan thread and the
     * compress threads post here instead of touching views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_FIND_OVER) {
                mProgressDialog.dismiss();
                // Index 0 is the "全部图片" folder, which init() adds before any bucket, so it exists
                // even when the scan found no images.
                FolderBean allImageFolder = mFolderList.get(0);
                List<ImageBean> allImgList = allImageFolder.getImgList();
                String folderName = allImageFolder.getName();
                mTvChooseDir.setText(folderName);
                mTvTotalCount.setText(allImgList.size() + "张");
                mAlbumAdapter = new AlbumAdapter(mContext, allImgList, mSelectListener);
                mAlbumAdapter.setAlreadySelectPicSize(mAlreadySelectCount);
                mRecyclerView.setAdapter(mAlbumAdapter);
                // The popup is built only once scanning is done; until then mListPopupWindow stays
                // null and bottom-bar clicks do nothing.
                initPopupWindow();
            } else if (msg.what == MESSAGE_COMPRESS) {
                String targetPath = (String) msg.obj;
                // arg1 carries the index that CompressRunnable received from the submission loop.
                Integer index = msg.arg1;
                mComPressPathTree.put(index, targetPath);
                // Completion is detected by count, not by order. With three selections whose
                // results arrive as indices 2, 0, 1, the third put brings the size to 3, and the
                // loop over keys 0, 1, 2 yields the paths in selection order.
                if (mComPressPathTree.size() == mSelectImage.size()) {
                    mProgressDialog.dismiss();
                    ArrayList<String> comPressList = new ArrayList<>();
                    for (Integer key : mComPressPathTree.keySet()) {
                        comPressList.add(mComPressPathTree.get(key));
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(RESULT_SELECT_PHOTO, comPressList);
                    setResult(RESULT_OK, intent);
                    AlbumActivity.this.finish();
                }
            }
        }
    };

    /**
     * Switching folders reuses the same adapter and keeps its selection list, so photos chosen in
     * one folder stay chosen in another because matching is by path.
     */
    ListPopupWindow.ClickItemListener listPopupWindowClickListener = new ListPopupWindow.ClickItemListener() {

        @Override
        public void onPopupItemClick(FolderBean folderBean) {
            List<ImageBean> imgList = folderBean.getImgList();
            String name = folderBean.getName();
            mTvChooseDir.setText(name);
            mTvTotalCount.setText(imgList.size() + "张");
            mAlbumAdapter.notifyDataSetChange(imgList);
        }
    };

    /**
     * Called by AlbumAdapter after each toggle. The button is marked selected only while at least
     * one photo is picked, and its label shows picked over allowed, e.g. "完成(2/7)" with two picked
     * when two were already chosen before launch.
     */
    AlbumAdapter.SelectImageListener mSelectListener = new AlbumAdapter.SelectImageListener() {
        @Override
        public void onSelectImage(List<String> selectImgList, int totalCount) {
            if (selectImgList.size() > 0) {
                mBtnConfirm.setSelected(true);
            } else {
                mBtnConfirm.setSelected(false);
            }
            mBtnConfirm.setText("完成(" + selectImgList.size() + "/" + totalCount + ")");
            // Keeps a reference to the adapter's live list rather than a copy, so startCompressImg
            // reads the current selection.
            mSelectImage = (ArrayList<String>) selectImgList;
        }
    };

    /**
     * Starts the picker for a result. selectCount is how many photos the caller already holds, and
     * the paths come back under RESULT_SELECT_PHOTO with requestFlag as the request code.
     */
    public static void launcher(Activity activity, int selectCount, int requestFlag) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(INTENT_ALREADY_SELECT, selectCount);
        activity.startActivityForResult(intent, requestFlag);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        mContext = getBaseContext();
        // initIntent must run before initView, whose button label uses mAlreadySelectCount, and
        // init() needs the views in place for the handler it triggers.
        initIntent();
        initView();
        init();
        setSwipeBackEnable(false);
        // Reports a page-load statistics event tagged with this page view's mPvId.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("ac", "load");
        stringMap.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(stringMap);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which allows all nine picks.
        mAlreadySelectCount = intent.getIntExtra(INTENT_ALREADY_SELECT, 0);
    }

    private void initView() {
        mTvChooseDir = (TextView) findViewById(R.id.album_choose_dir);
        mBottomBar = (RelativeLayout) findViewById(R.id.album_rl_bottom_bar);
        mBtnConfirm = (Button) findViewById(R.id.album_btn_confirm);
        mTvTotalCount = (TextView) findViewById(R.id.album_total_count);
        mRecyclerView = (RecyclerView) findViewById(R.id.album_recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, defaultRow));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(defaultRow, Tools.dip2px(mContext, 5), false));

        findViewById(R.id.album_iv_back).setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBottomBar.setOnClickListener(this);
        // Label before any selection, e.g. "完成(0/9)" with none already chosen or "完成(0/6)" with
        // three.
        mBtnConfirm.setText("完成(0/" + (9 - mAlreadySelectCount) + ")");
    }

    private void initPopupWindow() {
        mListPopupWindow = new ListPopupWindow(mContext, mFolderList);
        mListPopupWindow.setOnClickListener(listPopupWindowClickListener);
    }

    /**
     * Shows the progress dialog, then queries MediaStore off the main thread, because walking the
     * cursor and checking each file could be slow.
     */
    private void init() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, List<ImageBean>> containerMap = new HashMap<>();
                ContentResolver mContentResolver = mContext.getContentResolver();
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] queryItem = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.MediaColumns.SIZE,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID
                };
                // A sort order of DATE_ADDED with no direction is ascending, so rows come oldest
                // first.
                Cursor query = mContentResolver.query(imageUri, queryItem, null, null, MediaStore.Images.Media.DATE_ADDED);

                ArrayList<ImageBean> imageBeanList = new ArrayList<>();
                while (query.moveToNext()) {
                    Long size = query.getLong(query.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    String path = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name = query.getString(query.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String bucket_name = query.getString(query.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long time = query.getLong(query.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    // Rows without a path, with a recorded size of 0, or whose file no longer
                    // exists are skipped, so stale MediaStore entries never reach the grid.
                    if (TextUtils.isEmpty(path) || size == 0L) continue;
                    File file = new File(path);
                    if (!file.exists()) continue;
                    // Images with no bucket name are grouped into a folder called "default".
                    if (TextUtils.isEmpty(bucket_name)) {
                        bucket_name = "default";
                    }
                    // The same ImageBean object goes into both its bucket list and the all-images
                    // list.
                    ImageBean imageBean = new ImageBean(name, time, path);
                    if (containerMap.containsKey(bucket_name)) {
                        containerMap.get(bucket_name).add(imageBean);
                    } else {
                        ArrayList<ImageBean> imageList = new ArrayList<>();
                        imageList.add(imageBean);
                        containerMap.put(bucket_name, imageList);
                    }
                    imageBeanList.add(imageBean);
                }
                query.close();
                // Only the all-images list is reversed to newest first; bucket lists keep the
                // cursor's oldest-first order.
                Collections.reverse(imageBeanList);
                // Added first so handleMessage can take it as index 0. Bucket folders follow in
                // HashMap key order, which is unspecified.
                mFolderList.add(new FolderBean("全部图片", imageBeanList));
                Iterator<String> iterator = containerMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    List<ImageBean> mapImageList = containerMap.get(key);
                    if (mapImageList == null || mapImageList.size() <= 0) continue;
                    mFolderList.add(new FolderBean(key, mapImageList));
                }
                Message message = new Message();
                message.obj = MESSAGE_FIND_OVER;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.album_iv_back:
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("ac", "click");
                stringMap.put("targetlabel", "返回");
                stringMap.put("pvid", mPvId);
                StatisticsUtils.sendStatisticsData(stringMap);
                finish();
                break;
            case R.id.album_btn_confirm:
                // With nothing selected, the confirm click only logs the statistics event below.
                if (mSelectImage.size() > 0) {
                    startCompressImg();
                }
                Map<String, String> params = new HashMap<>();
                params.put("ac", "click");
                params.put("targetlabel", "完成");
                params.put("pvid", mPvId);
                StatisticsUtils.sendStatisticsData(params);
                break;
            case R.id.album_rl_bottom_bar:
                // Toggles the folder popup, anchored under the v_drop view.
                if (mListPopupWindow != null) {
                    if(mListPopupWindow.isShowing()){
                        mListPopupWindow.dismiss();
                    }else{
                        mListPopupWindow.showAsDropDown(findViewById(R.id.v_drop), 0, 0);
                    }
                }
                break;
        }
    }

    /**
     * Runs one CompressRunnable per selected path on three threads, each tagged with its selection
     * index. shutdown() stops new submissions but lets the queued tasks finish, and the dialog
     * stays up until mHandler has every result.
     */
    private void startCompressImg() {
        mProgressDialog.show();
        ExecutorService executorService = Executors.newFixedThreadPool(3);
        for (int i = 0; i < mSelectImage.size(); i++) {
            executorService.execute(new CompressRunnable(mSelectImage.get(i), i));
        }
        executorService.shutdown();
    }

    /**
     * Handles one selected image: compresses it if needed, then posts the resulting path with its
     * index to mHandler as MESSAGE_COMPRESS.
     */
    private class CompressRunnable implements Runnable {
        private final int mCount;
        private String mImagePath;

        public CompressRunnable(String imagePath, int count) {
            mImagePath = imagePath;
            mCount = count;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = MESSAGE_COMPRESS;
            message.arg1 = mCount;
            // Only files over 3 MiB that BitmapUtils does not report as GIF are recompressed. All
            // other files, GIFs included, pass through under their original path.
            if (isImageToLarger(mImagePath) && !BitmapUtils.isGif(mImagePath)) {
                Bitmap bitmap = BitmapUtils.compress(mImagePath, 720, 1280);
                // The bitmap from BitmapUtils.compress is saved by ImageUtils under
                // Constants.BASE_PATH plus "temple_img", and the returned path replaces the
                // original in the result.
                mImagePath = ImageUtils.saveBitmap(bitmap, Constants.BASE_PATH + "temple_img");
            }
            message.obj = mImagePath;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Takes FileInputStream.available() on a freshly opened file as its size and reports true
     * above 3 * 1024 * 1024 = 3,145,728 bytes. An empty path, or a file that cannot be opened,
     * gives false.
     */
    private boolean isImageToLarger(String path) {
        boolean flag = false;
        if (StringUtils.isNotEmpty(path)) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(path));
                long available = inputStream.available();
                if (available > 3 * 1024 * 1024) {
                    flag = true;
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this page's id to the shared statistics state while the page is visible.
        StatisticsUtils.CURRENT_PAGE_ID = "811";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the same id as the last page when leaving.
        StatisticsUtils.LAST_PAGE_ID = "811";
    }
}
