package com.mivonor.BendiToutiao.rebuild.module.interest.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of media/listSex: the interest tags to choose from.
 */
public class SubScribeSexModel implements Serializable {

    private static final long serialVersionUID = -3087613597402861552L;

    private List<TagModel> tag;

    public List<TagModel> getTag() {
        return tag;
    }

    public void setTag(List<TagModel> tag) {
        this.tag = tag;
    }

    /**
     * One tag. The three flags are 1 when the tag is chosen: is_sub_male and is_sub_female start as the
     * defaults for that sex, is_sub_user as the user's own choice; the screen flips them as tags are
     * tapped.
     */
    public static class TagModel implements Serializable {

        private static final long serialVersionUID = 1194725380715520396L;

        private String tag_id;
        private String name;
        private int is_sub_male;
        private int is_sub_female;
        private int is_sub_user;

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

        public int getIs_sub_male() {
            return is_sub_male;
        }

        public void setIs_sub_male(int is_sub_male) {
            this.is_sub_male = is_sub_male;
        }

        public int getIs_sub_female() {
            return is_sub_female;
        }

        public void setIs_sub_female(int is_sub_female) {
            this.is_sub_female = is_sub_female;
        }

        public int getIs_sub_user() {
            return is_sub_user;
        }

        public void setIs_sub_user(int is_sub_user) {
            this.is_sub_user = is_sub_user;
        }
    }
}
