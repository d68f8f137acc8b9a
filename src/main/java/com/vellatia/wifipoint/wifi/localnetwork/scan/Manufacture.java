/*
 * Fills in a scanned device's vendor from its MAC address. resolveVendor stores the first eight
 * characters as the prefix and lets MacCompanyDb fill the device info. Only when that leaves no
 * company does it make a blocking HTTP lookup through Retrofit, and it then passes the entry to
 * BrandResolver.
 */
package com.vellatia.wifipoint.wifi.localnetwork.scan;

import android.content.Context;
import android.text.TextUtils;

import vellatia.BrandResolver;
import vellatia.IpMacEntry;
import vellatia.MacCompanyDb;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class Manufacture {
    public static interface MacVendorService {
        @GET
        Call<ResponseBody> getVendor(@Url String url);
    }
    
    public static final String BASE_URL = "http://macvendor.example/";
    public static Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL).build();

    public static void resolveVendor(IpMacEntry entry, Context context) {
        // Entries with no MAC, or one shorter than 8 characters, are left unchanged.
        if (entry == null || TextUtils.isEmpty(entry.mac) || entry.mac.length() < 8)
            return;

        entry.macPrefix = entry.mac.substring(0, 8);
        
        MacCompanyDb db = MacCompanyDb.getInstance(context);
        db.fillDeviceInfo(context, entry);
        if (TextUtils.isEmpty(entry.company)) {
            entry.company = fetchVendor(entry.mac);
        }
        BrandResolver.resolveBrand(entry);
    }

    /**
     * Blocks the calling thread until the request ends. It returns the body text on success, and
     * an empty string on a non-2xx reply, an IOException, or a body containing "HTML".
     */
    public static String fetchVendor(String mac) {

        MacVendorService service = retrofit.create(MacVendorService.class);
        Call<ResponseBody> call = service.getVendor(BASE_URL + mac);
        String result = "";
        try {
            Response<ResponseBody> resp = call.execute();
            if (resp.isSuccessful()) {
                result = resp.body().string();
                if (result.contains("HTML")) {
                    result = "";
                }
            }
        } catch (IOException e) {
            result = "";
        }
        return result;
    }
}
