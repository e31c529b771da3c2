// Stand-in for the app's server (it can't be had here): the endpoints of the public accounts (公众号) and
// the city's phone book, each answered from the server's data and the request's parameters.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Phone book: Ucenter/commonPhone lists the phone entries of the region_id sent, of its city and of
 * its province, nearest first.
 */
final class PublicAccountApi {

    private PublicAccountApi() {
    }

    static void register(LocalServer server, final ServerData data) {
        server.on("Ucenter/commonPhone", request -> {
            List<JsonElement> phones = new ArrayList<>();
            Set<String> chain = data.regionChain(request.param("region_id"));
            for (String regionId : chain) {
                for (JsonObject book : data.seed.common_phones) {
                    if (book.get("region_id").getAsString().equals(regionId)) {
                        for (JsonElement phone : book.getAsJsonArray("phone")) {
                            phones.add(phone);
                        }
                    }
                }
            }
            return Collections.singletonMap("phone", phones);
        });
    }
}
