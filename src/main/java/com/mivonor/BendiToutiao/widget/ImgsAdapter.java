/*
 * Feeds a horizontal pager with one image page per carousel news item, and turns the pager's pages
 * on a timer. The constructor schedules a task on a static single-thread executor, first after 1
 * second and then every 6 seconds. Each run posts an empty message to this adapter's handler,
 * whose handleMessage moves the pager to currentIndex and then steps the index round.
 * instantiateItem inflates and caches a page per position and destroyItem drops it. A click on a
 * page sends a statistics event and forwards a NewsList built from that item.
 */
package com.mivonor.BendiToutiao.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.interf.NoDoubleClickListener;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.SubNewsList;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ImgsAdapter extends PagerAdapter {
    private static Handler mHandler = new Handler();
    private List<SubNewsList> mNewsPicUrls;
    /**
     * One thread serves every adapter, so their ticks run one after another; cancelling a
     * scheduled task stops that task but leaves the executor running.
     */
    static ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    private Activity mContext;
    private HozViewPager pager;
    /**
     * Shared by all instances, so only one timer task is active per process. Each adapter
     * constructed cancels the previous task and schedules its own, posting to its own handler.
     */
    private static ScheduledFuture<?> sPagerTask;
    /** This adapter's own timer task, which it stops once its activity is finishing. */
    private ScheduledFuture<?> mPagerTask;

    /**
     * Page views by position, filled in instantiateItem and emptied in destroyItem, so a position
     * that is instantiated again while still cached gets the same view back without inflating.
     */
    private HashMap<Integer, ImageView> mImageViews = new HashMap<>();

    public ImgsAdapter(Activity context, HozViewPager picPager,
                       List<SubNewsList> pagePicList) {
        mNewsPicUrls = pagePicList;
        mContext = context;
        pager = picPager;
        // Cancelling with false lets a tick that is already running finish, so that tick may still
        // post to the old adapter's handler after a new adapter takes over.
        if (sPagerTask != null) {
            sPagerTask.cancel(false);
        }
        sPagerTask = mPagerTask = scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 6,
                TimeUnit.SECONDS);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages.
        return mNewsPicUrls == null ? 0 : mNewsPicUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        FrescoView imageView;
        // A cached view is returned as it is and is not added to the container again here.
        if (mImageViews.containsKey(position)) {
            imageView = (FrescoView) mImageViews.get(position);
        } else {
            imageView = (FrescoView) LayoutInflater.from(mContext)
                    .inflate(R.layout.single_img_adapter, null);

            // A null entry leaves the freshly inflated view neither added to the container nor
            // cached, though it is still returned.
            final SubNewsList subNewsList = mNewsPicUrls.get(position);
            if (subNewsList != null) {
                // Only the first picture URL is shown; a null list, an empty list or a null first
                // entry falls back to the blank default image.
                if (subNewsList.getNews_pic_url() != null && subNewsList.getNews_pic_url().size() > 0 && subNewsList.getNews_pic_url().get(0) != null) {
                    FrescoManager.setImageUri(imageView, subNewsList.getNews_pic_url().get(0).getUrl());
                } else {
                    FrescoManager.setImageResource(imageView, R.drawable.default_img_blank);
                }

                container.addView(imageView);
                mImageViews.put(position, imageView);


                imageView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {

                        // The click copies the carousel item's fields into a NewsList, which is
                        // the type ViewUtils.dealWithNewsListForwardAction takes.
                        NewsList newsList = new NewsList();
                        newsList.setReferer_num(subNewsList.getReferer_num());
                        newsList.setItem_type(subNewsList.getItem_type());
                        newsList.setNews_category(subNewsList.getNews_category());//设置频道ID！
                        newsList.setLinkurl(subNewsList.getLink_url());
                        newsList.setNewsTitle(subNewsList.getNews_title());
                        newsList.setNewsId(subNewsList.getNews_id());
                        newsList.setNewsDetail(subNewsList.getNews_detail());
                        // The picture list always holds exactly one NewsPicUrl, whose detail URL
                        // is the first picture URL, or an empty string when there is none.
                        List<NewsPicUrl> newList = new ArrayList<>();
                        NewsPicUrl newsPicUrl = new NewsPicUrl();
                       if (subNewsList.getNews_pic_url() != null && subNewsList.getNews_pic_url().size() > 0 && subNewsList.getNews_pic_url().get(0) != null) {
                           newsPicUrl.setDetailUrl(subNewsList.getNews_pic_url().get(0).getUrl());
                       }else {
                           newsPicUrl.setDetailUrl("");
                       }
                        newList.add(newsPicUrl);

                        //得到第一个listposition指向的channenid
                        int channenid = StatisticsUtils.getchannelIdObjectOnList(0);
                        Map<String, String> param= new HashMap<String,String>();
                        param.put("ac","tj00025");//事件Id
                        param.put("f",String.valueOf(channenid));//分类信息流
                        param.put("ci","1");//轮播item
                        param.put("nc",""+subNewsList.getNews_category());//轮播图频道ID
                        param.put("nid",""+subNewsList.getNews_id());//轮播图新闻ID
                        StatisticsUtils.sendStatisticsData(param);

                        newsList.setNewsPicUrl(newList);
                        ViewUtils.dealWithNewsListForwardAction(newsList, mContext, "", null);
                    }
                });
            }
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the cache entry along with the view means the next instantiateItem for this
        // position inflates and binds a new view.
        container.removeView((View) object);
        mImageViews.remove(position);
    }

    /**
     * 接受消息，更改viewpager当前显示图片
     */
    int currentIndex = 0;
    /**
     * The handler is created together with the adapter, so handleMessage runs on the looper of the
     * thread that built the adapter, and setCurrentItem is called there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // With zero or one item nothing moves, and an Exception thrown while paging is
                // caught and printed rather than reaching the handler's thread.
                if (mNewsPicUrls.size() > 1 && pager != null) {
                    pager.setCurrentItem(currentIndex);
                    // The index runs from 0 up to size - 1 before it wraps. With 3 items the values
                    // passed to setCurrentItem are 0, 1, 2, 0, and so on.
                    if (currentIndex < mNewsPicUrls.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread and only posts a message, so no view work happens off
            // the handler's thread. Once the activity is finishing the timer stops for good.
            if (mContext.isFinishing()) {
                mPagerTask.cancel(false);
                return;
            }
            handler.obtainMessage().sendToTarget();
        }
    }
}
