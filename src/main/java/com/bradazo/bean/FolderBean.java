/*
 * Pairs a folder's display name with the image list the scan built for it; the list is stored as
 * given, not copied.
 */
package com.bradazo.bean;

import java.util.List;

/**
 * 相册里的一个文件夹及其图片
 */
public class FolderBean {

    private String name;
    private List<ImageBean> imgList;

    public FolderBean(String name, List<ImageBean> imgList) {
        this.name = name;
        this.imgList = imgList;
    }

    public String getName() {
        return name;
    }

    public List<ImageBean> getImgList() {
        return imgList;
    }
}
