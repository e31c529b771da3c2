// Stand-in for the app's server (it can't be had here): the endpoints of the mine tab, each answered
// from the server's data and the request's parameters.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Mine tab: Ucenter/personalcenter. Its menus are those of the seed's personal_center that are
 * listed everywhere or in the city of the region_id sent.
 */
final class MineApi {

    private MineApi() {
    }

    static void register(LocalServer server, final ServerData data) {
        // The reward switch as the app gets it at start, the activity entry and the menu groups; for a
        // signed-in user (the uid sent) also the user's coins and change.
        server.on("Ucenter/personalcenter", request -> {
            JsonObject center = data.seed.personal_center;
            ServerData.City city = data.cityOf(request.param("region_id"));
            List<Map<String, Object>> groups = new ArrayList<>();
            for (JsonElement groupElement : center.getAsJsonArray("ud_menu")) {
                JsonObject group = groupElement.getAsJsonObject();
                List<JsonObject> menus = new ArrayList<>();
                for (JsonElement menuElement : group.getAsJsonArray("menus")) {
                    JsonObject menu = menuElement.getAsJsonObject().deepCopy();
                    JsonElement regionId = menu.remove("region_id");
                    if (regionId == null || (city != null && regionId.getAsString().equals(city.region_id))) {
                        menus.add(menu);
                    }
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", group.get("name").getAsString());
                item.put("menus", menus);
                groups.add(item);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("reward_status", data.seed.open_app.get("reward_status").getAsInt());
            ServerData.User user = data.user(request.param("uid"));
            if (user != null) {
                result.put("user_money", AccountApi.money(user));
            }
            result.put("activity", center.get("activity"));
            result.put("ud_menu", groups);
            return result;
        });
    }
}
