/*
 * Holds the subscription choices for one region: its name plus two lists of entries, one of places
 * and one of topics, each with an id, a display name and an is_sub flag. The outer class and both
 * nested entry classes are Serializable, so a whole model can pass through Java serialization.
 * Only the place entry also implements Parcelable, writing and reading its three fields in a fixed
 * order. The UnSubscribe and Subscribed constants match the two values the is_sub flags are
 * documented to take.
 */
package com.mivonor.BendiToutiao.rebuild.module.interest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SubscribeModel implements Serializable {

    /**
     * These match the 0/1 meaning documented on each entry's is_sub field; the setters do not
     * check them, so any int can be stored.
     */
    public static final int UnSubscribe = 0;
    public static final int Subscribed = 1;
    /**
     * Fixed so that serialized instances stay readable while the field layout remains compatible;
     * changing it makes previously serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 5983648712396150460L;


    /**
     * 区域名称
     */
    private String region_name;

    /**
     * 地区分类
     */
    private List<SubscribeRegionLike> region_like;

    /**
     * 话题分类
     */
    private List<SubscribeTagLike> tag_like;

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public List<SubscribeRegionLike> getRegion_like() {
        return region_like;
    }

    public void setRegion_like(List<SubscribeRegionLike> region_like) {
        this.region_like = region_like;
    }

    public List<SubscribeTagLike> getTag_like() {
        return tag_like;
    }

    public void setTag_like(List<SubscribeTagLike> tag_like) {
        this.tag_like = tag_like;
    }

    /**
     * A place entry that can travel inside a Parcel, for example as an Intent extra, as well as
     * through Java serialization.
     */
    public static class SubscribeRegionLike implements Parcelable, Serializable {
        /**
         * Rebuilds an entry by reading pa_id, then name, then is_sub, which must match the order
         * writeToParcel writes them; reordering either side shifts values into the wrong fields.
         */
        public static final Creator<SubscribeRegionLike> CREATOR = new Creator<SubscribeRegionLike>() {
            @Override
            public SubscribeRegionLike createFromParcel(Parcel source) {
                SubscribeRegionLike item = new SubscribeRegionLike();
                item.pa_id = source.readString();
                item.name = source.readString();
                item.is_sub = source.readInt();
                return item;
            }

            @Override
            public SubscribeRegionLike[] newArray(int size) {
                return new SubscribeRegionLike[size];
            }
        };

        /**
         * 地区id
         */
        private String pa_id;

        /**
         * 地区名称
         */
        private String name;

        /**
         * 是否订阅flag 0 未订阅 1 已订阅
         */
        private int is_sub;

        public String getPa_id() {
            return pa_id;
        }

        public void setPa_id(String pa_id) {
            this.pa_id = pa_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIs_sub() {
            return is_sub;
        }

        public void setIs_sub(int is_sub) {
            this.is_sub = is_sub;
        }

        /**
         * No file descriptors are written into the parcel, so the contents flag is 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pa_id);
            dest.writeString(this.name);
            dest.writeInt(this.is_sub);
        }
    }

    /**
     * A topic entry; unlike the place entry it is only Serializable, so it cannot be placed in a
     * Parcel as a Parcelable.
     */
    public static class SubscribeTagLike implements Serializable {

        private static final long serialVersionUID = 3437082783747044504L;

        /**
         * 标签id
         */
        private String tag_id;

        /**
         * 标签名称
         */
        private String name;

        /**
         * 是否订阅flag 0 未订阅 1 已订阅
         */
        private int is_sub;

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIs_sub() {
            return is_sub;
        }

        public void setIs_sub(int is_sub) {
            this.is_sub = is_sub;
        }
    }
}
