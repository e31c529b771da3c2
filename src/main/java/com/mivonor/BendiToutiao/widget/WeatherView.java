/*
 * Compound view that inflates its layout into itself and shows a temperature text beside an icon
 * chosen from a numeric weather code. The two-argument constructor does the inflation, and the
 * one-argument constructor delegates to it with null attributes, so both get the same children.
 * setWeather looks up the children on each call, sets the text and maps the code to a drawable.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

public class WeatherView extends LinearLayout {

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.weatherview, this);
    }

    public WeatherView(Context context) {
        this(context,null);
    }

    /**
     * The temperature is shown exactly as given, with no formatting. The children are found by id
     * on every call, so the inflated layout must contain tv_temperature and iv_weather_img.
     */
    public void setWeather(String temperature,int weatherCode){
        TextView tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        ImageView iv_weather_img = (ImageView) findViewById(R.id.iv_weather_img);

        tv_temperature.setText(temperature);

        int drawableId;
        // Only the listed codes have their own icon, and the numbering has gaps: for example, 11
        // to 14, 17, 19 and 21 to 28 are absent.
        switch (weatherCode) {
            case 0:
                drawableId = R.drawable.weather_sunny;
                break;
            case 1:
                drawableId = R.drawable.weather_cloudy;
                break;
            case 2:
                drawableId = R.drawable.weather_overcast;
                break;
            case 3:
                drawableId = R.drawable.weather_shower;
                break;
            case 4:
                drawableId = R.drawable.weather_thundeshower;
                break;
            case 5:
                drawableId = R.drawable.weather_thundeshower_with_hail;
                break;
            case 6:
                drawableId = R.drawable.weather_sleet;
                break;
            case 7:
                drawableId = R.drawable.weather_light_rain;
                break;
            case 8:
                drawableId = R.drawable.weather_moderate_rain;
                break;
            case 9:
                drawableId = R.drawable.weather_heavy_rain;
                break;
            case 10:
                drawableId = R.drawable.weather_storm;
                break;
            case 15:
                drawableId = R.drawable.weather_moderate_snow;
                break;
            case 16:
                drawableId = R.drawable.weather_heavy_snow;
                break;
            case 18:
                drawableId = R.drawable.weather_foggy;
                break;
            case 20:
                drawableId = R.drawable.weather_duststorm;
                break;
            case 29:
                drawableId = R.drawable.weather_dust;
                break;
            case 53:
                drawableId = R.drawable.weather_haze;
                break;
            // Any unlisted code, such as 12 or a negative value, falls back to the default icon
            // instead of failing.
            default:
                drawableId = R.drawable.weather_default;
                break;
        }

        iv_weather_img.setImageResource(drawableId);
    }

}
