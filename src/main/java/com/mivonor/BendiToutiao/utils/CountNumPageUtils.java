/*
 * Maps screen names to the page codes kept in CountNumUtils' static page and lastpage fields.
 * changePage sets lastpage from a type flag, then sets page from the screen name and, for most
 * screens, records a "load" event through CountNumUtils. changeLastPage only sets lastpage, using
 * a similar but not identical table. A name that has no case and is not in a method's default
 * exclusion list is stored verbatim.
 */
package com.mivonor.BendiToutiao.utils;

/**
 * Holds only static methods and no state of its own; all writes go to CountNumUtils' static
 * fields.
 */
public class CountNumPageUtils {

    /**
     * Records a "load" event through CountNumUtils.saveCountExpandPush, passing seven empty
     * strings and the caller's type. Every caller in this class assigns CountNumUtils.page before
     * calling it.
     */
    public static void savePageCount(String type) {
        CountNumUtils.saveCountExpandPush("load", "", "", "", "", "", "", type);
    }


    /**
     * Type "1" sets lastpage to "push" and "2" to "share"; any other type, including null, leaves
     * lastpage as it was. This happens before the switch, so lastpage changes even for screens
     * that record nothing. Example: changePage("LoginActivity", "1") sets lastpage "push", page
     * "121", then records a load with type "1". changePage("VoteActivity", "1") still sets
     * lastpage "push" but leaves page untouched and records nothing.
     */
    public static void changePage(String page, String type) {
        if ("1".equals(type)) {
            CountNumUtils.lastpage = "push";
        } else if ("2".equals(type)) {
            CountNumUtils.lastpage = "share";
        }
        // Switching on a String throws NullPointerException when page is null, after the type step
        // above has already run.
        switch (page) {
            case "WelcomActivity":
                CountNumUtils.page = "100";
                savePageCount(type);
                break;
            case "LoginActivity":
                CountNumUtils.page = "121";
                savePageCount(type);
                break;
            case "RegisterActivityStep1":
                CountNumUtils.page = "123";
                savePageCount(type);
                break;
            case "RegisterActivityStep2":
                CountNumUtils.page = "124";
                savePageCount(type);
                break;
            case "RegisterActivityStep3":
                CountNumUtils.page = "127";
                savePageCount(type);
                break;
            case "ForgetPasswordActivityStep1":
                CountNumUtils.page = "125";
                savePageCount(type);
                break;
            case "ForgetPasswordActivityStep2":
                CountNumUtils.page = "126";
                savePageCount(type);
                break;
            case "ChangePlaceActivity":
                CountNumUtils.page = "131";
                savePageCount(type);
                break;
            case "SearchActivity":
                CountNumUtils.page = "141";
                savePageCount(type);
                break;
            case "EventListActivity":
                CountNumUtils.page = "311";
                savePageCount(type);
                break;
            case "EventFormActivity":
                CountNumUtils.page = "321";
                savePageCount(type);
                break;
            case "ActivityApplyActivity":
                CountNumUtils.page = "322";
                savePageCount(type);
                break;
            case "EventUsersActivity":
                CountNumUtils.page = "323";
                savePageCount(type);
                break;
            case "MyAttentionActivity":
                CountNumUtils.page = "405";
                savePageCount(type);
                break;
            case "NewAttentionActivity":
                CountNumUtils.page = "407";
                savePageCount(type);
                break;
            case "ToPublishActivity":
                CountNumUtils.page = "431";
                savePageCount(type);
                break;
            case "MyPublishActivity":
                CountNumUtils.page = "435";
                savePageCount(type);
                break;
            case "MyMessageActivity":
                CountNumUtils.page = "511";
                savePageCount(type);
                break;
            case "MyCommentActivity":
                CountNumUtils.page = "513";
                savePageCount(type);
                break;
            case "MyFavoriteActivity":
                CountNumUtils.page = "515";
                savePageCount(type);
                break;
            case "MyRewardActivity":
                CountNumUtils.page = "521";
                savePageCount(type);
                break;
            case "GetMoneyActivity":
                CountNumUtils.page = "523";
                savePageCount(type);
                break;
            case "FeedBackActivity":
                CountNumUtils.page = "531";
                savePageCount(type);
                break;
            case "MySettingsActivity":
                CountNumUtils.page = "541";
                savePageCount(type);
                break;
            case "ChangePasswordActivityStep1":
                CountNumUtils.page = "543";
                savePageCount(type);
                break;
            case "ChangePasswordActivityStep2":
                CountNumUtils.page = "545";
                savePageCount(type);
                break;
            case "BindPhoneActivityStep1":
                CountNumUtils.page = "544";
                savePageCount(type);
                break;
            case "BindPhoneActivityStep2":
                CountNumUtils.page = "546";
                savePageCount(type);
                break;
            case "PhoneCallActivity":
                CountNumUtils.page = "611";
                savePageCount(type);
                break;
            case "BeautyPicsActivity":
                CountNumUtils.page = "711";
                savePageCount(type);
                break;
            case "FunnyNewsActivity":
                CountNumUtils.page = "731";
                savePageCount(type);
                break;
            case "ImagesPickerActivity":
                CountNumUtils.page = "811";
                savePageCount(type);
                break;
            // CircleDetailActivity, CircleTopicActivity, AwardIntegrationActivity and
            // NewsDetailActivity only set page and record no load event.
            case "CircleDetailActivity":
                CountNumUtils.page = "851";
                break;
            case "CircleTopicActivity":
                CountNumUtils.page = "861";
                break;
            case "ManagerSockpuppetActivity":
                CountNumUtils.page = "551";
                savePageCount(type);
                break;
            case "AwardIntegrationActivity":
                CountNumUtils.page = "561";
                break;
            // NewsDetailActivity gets code "219" here but has no case in changeLastPage, where its
            // name is stored as is.
            case "NewsDetailActivity":
                CountNumUtils.page = "219";
                break;
            // PersonalHomepageActivity and PersonalCenterActivity record a load here.
            // changeLastPage has no case for either, so their names reach its default branch.
            case "PersonalHomepageActivity":
                CountNumUtils.page = "871";
                savePageCount(type);
                break;
            // CirclePublishActivity is the only case recorded through saveCountPushNow rather than
            // savePageCount, with the same arguments.
            case "CirclePublishActivity":
                CountNumUtils.page = "813";
                CountNumUtils.saveCountPushNow("load", "", "", "", "", "", "", type);
                break;
            case "PersonalCenterActivity":
                CountNumUtils.page = "502";
                savePageCount(type);
                break;
            // Eleven listed screens leave page unchanged and record nothing. Any other name
            // becomes page verbatim and is recorded. For example, changePage("FooActivity", "2")
            // sets lastpage "share", sets page "FooActivity" and records a load with type "2".
            default:
                if (page.equals("VoteActivity") || page.equals("PublicDetailActivity")
                        || page.equals("PublicActivity") || page.equals("EventDetailActivity")
                        || page.equals("PicsNewsDetailActivity") || page.equals("TopicDetailActivity")
                        || page.equals("LocalNewsActivity") || page.equals("ImagepageCircleActicity")
                        || page.equals("MainFragmentActivity") || page.equals("IntegrationDetailActivity")
                        || page.equals("NewsCommentListActivity")) {
                } else {
                    // page is assigned before savePageCount, the same order every recording case
                    // above follows.
                    CountNumUtils.page = page;
                    savePageCount(type);
                }
                break;
        }
    }

    /**
     * Sets only CountNumUtils.lastpage and records nothing. "1" and "2" map to "push" and "share"
     * as changePage's type argument does. Screen names with a case map to the same codes
     * changePage uses; for example, "LoginActivity" gives "121".
     */
    public static void changeLastPage(String page) {
        // A null page throws NullPointerException from the String switch.
        switch (page) {
            // Here the push and share markers arrive as the page value itself, not as a separate
            // type argument.
            case "1":
                CountNumUtils.lastpage = "push";
                break;
            case "2":
                CountNumUtils.lastpage = "share";
                break;
            case "WelcomActivity":
                CountNumUtils.lastpage = "100";
                break;
            case "LoginActivity":
                CountNumUtils.lastpage = "121";
                break;
            case "RegisterActivityStep1":
                CountNumUtils.lastpage = "123";
                break;
            case "RegisterActivityStep2":
                CountNumUtils.lastpage = "124";
                break;
            case "RegisterActivityStep3":
                CountNumUtils.lastpage = "127";
                break;
            case "ForgetPasswordActivityStep1":
                CountNumUtils.lastpage = "125";
                break;
            case "ForgetPasswordActivityStep2":
                CountNumUtils.lastpage = "126";
                break;
            case "ChangePlaceActivity":
                CountNumUtils.lastpage = "131";
                break;
            case "SearchActivity":
                CountNumUtils.lastpage = "141";
                break;
            case "EventListActivity":
                CountNumUtils.lastpage = "311";
                break;
            case "ActivityApplyActivity":
                CountNumUtils.lastpage = "322";
                break;
            case "EventFormActivity":
                CountNumUtils.lastpage = "321";
                break;
            case "EventUsersActivity":
                CountNumUtils.lastpage = "323";
                break;
            case "MyAttentionActivity":
                CountNumUtils.lastpage = "405";
                break;
            case "NewAttentionActivity":
                CountNumUtils.lastpage = "407";
                break;
            case "ToPublishActivity":
                CountNumUtils.lastpage = "431";
                break;
            case "MyPublishActivity":
                CountNumUtils.lastpage = "435";
                break;
            case "MyMessageActivity":
                CountNumUtils.lastpage = "511";
                break;
            case "MyCommentActivity":
                CountNumUtils.lastpage = "513";
                break;
            case "MyFavoriteActivity":
                CountNumUtils.lastpage = "515";
                break;
            case "MyRewardActivity":
                CountNumUtils.lastpage = "521";
                break;
            case "GetMoneyActivity":
                CountNumUtils.lastpage = "523";
                break;
            case "FeedBackActivity":
                CountNumUtils.lastpage = "531";
                break;
            case "MySettingsActivity":
                CountNumUtils.lastpage = "541";
                break;
            case "ChangePasswordActivityStep1":
                CountNumUtils.lastpage = "543";
                break;
            case "ChangePasswordActivityStep2":
                CountNumUtils.lastpage = "545";
                break;
            case "BindPhoneActivityStep1":
                CountNumUtils.lastpage = "544";
                break;
            case "BindPhoneActivityStep2":
                CountNumUtils.lastpage = "546";
                break;
            case "PhoneCallActivity":
                CountNumUtils.lastpage = "611";
                break;
            case "BeautyPicsActivity":
                CountNumUtils.lastpage = "711";
                break;
            case "FunnyNewsActivity":
                CountNumUtils.lastpage = "731";
                break;
            case "ImagesPickerActivity":
                CountNumUtils.lastpage = "811";
                break;
            case "CirclePublishActivity":
                CountNumUtils.lastpage = "813";
                break;
            case "CircleDetailActivity":
                CountNumUtils.lastpage = "851";
                break;
            case "CircleTopicActivity":
                CountNumUtils.lastpage = "861";
                break;
            case "ManagerSockpuppetActivity":
                CountNumUtils.lastpage = "551";
                break;
            case "AwardIntegrationActivity":
                CountNumUtils.lastpage = "561";
                break;
            // Names without a case fall here, including NewsDetailActivity,
            // PersonalHomepageActivity and PersonalCenterActivity, which have codes in changePage.
            default:
                // This list has ten names and lacks NewsCommentListActivity. So
                // changeLastPage("NewsCommentListActivity") stores that name as lastpage, while
                // changePage leaves page alone for it.
                if (page.equals("VoteActivity") || page.equals("PublicDetailActivity")
                        || page.equals("PublicActivity") || page.equals("EventDetailActivity")
                        || page.equals("PicsNewsDetailActivity") || page.equals("TopicDetailActivity")
                        || page.equals("LocalNewsActivity") || page.equals("ImagepageCircleActicity")
                        || page.equals("MainFragmentActivity") || page.equals("IntegrationDetailActivity")) {
                } else {
                    // Unlisted names, such as "NewsDetailActivity", become lastpage verbatim.
                    CountNumUtils.lastpage = page;
                }
                break;
        }
    }

}
