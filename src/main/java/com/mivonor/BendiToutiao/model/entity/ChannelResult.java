package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Channel list reply. The circle channels come as channel_list, the app and video channels as
 * result_data, and the app channel reply also carries the weather.
 */
public class ChannelResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<ChannelModel> channel_list;
    private ArrayList<ChannelModel> result_data;
    private PublishWayResult.Weather weather;

    public ArrayList<ChannelModel> getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(ArrayList<ChannelModel> channel_list) {
        this.channel_list = channel_list;
    }

    public ArrayList<ChannelModel> getResult_data() {
        return result_data;
    }

    public void setResult_data(ArrayList<ChannelModel> result_data) {
        this.result_data = result_data;
    }

    public PublishWayResult.Weather getWeather() {
        return weather;
    }

    public void setWeather(PublishWayResult.Weather weather) {
        this.weather = weather;
    }

    /**
     * The channel of these lists; it is the plain ChannelModel under the name the callers use.
     */
    public static class ChannelModel extends com.mivonor.BendiToutiao.model.entity.ChannelModel implements Serializable {
        private static final long serialVersionUID = 1L;

        public ChannelModel() {
        }

        public ChannelModel(int channel_id, String channel_name) {
            super(channel_id, channel_name);
        }
    }
}
