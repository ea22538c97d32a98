/*
 * Lets the user pick a geographic point and return it to the caller. The point can come from the
 * device's last known or live location, from typed latitude and longitude, from the map page
 * calling the JavaScript bridge, or from an HTTP address search. Every path ends by writing the
 * two coordinate fields, which moveMapTo, reverse geocoding and the confirm action all read back.
 * Work that finishes off the main thread (the search callback, the Geocoder thread, bridge calls)
 * posts to the main thread before touching views. Map moves requested before the page has loaded
 * are held in pendingLocation and replayed in onPageFinished.
 */
package com.chat.uikit.chat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import utils.PermissionHelper;
import app.image.ToastUtils;
import app.res.StringRes;

import com.chat.base.base.WKBaseActivity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import databinding.ActivityLocationPickerBinding;

/**
 * Confirming (the right title-bar action) validates the fields and returns latitude, longitude and
 * address as extras with RESULT_OK.
 */
public class LocationPickerActivity extends WKBaseActivity<ActivityLocationPickerBinding> {

    /**
     * Main-looper handler used to run the location timeout and to bring OkHttp and Geocoder
     * results back onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Listener registered with both providers; it is non-null only between startLocationUpdates
     * and stopLocationUpdates.
     */
    private LocationListener locationListener;
    /**
     * Pending 10-second timeout, kept so stopLocationUpdates can cancel it when a fix arrives
     * first.
     */
    private Runnable timeoutTask;
    /**
     * Set once by onPageFinished; until then moveMapTo cannot evaluate JavaScript and defers
     * instead.
     */
    private boolean pageLoaded = false;
    /**
     * Holds only the latest deferred {lat, lng}. A second request before load overwrites the
     * first, so only the last point is replayed.
     */
    private double[] pendingLocation = null;
    /**
     * Guards against registering a second listener and timeout when Locate is pressed while a
     * request is already running.
     */
    private boolean locating = false;

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(StringRes.confirmLocation);
    }

    @Override
    protected void initView() {
        // The WebView is set up first so a cached location shown right after permission is granted
        // can at least be queued as pendingLocation.
        setupWebView();
        requestPermission();
    }

    @Override
    protected void initListener() {
        wkVBinding.locateButton.setOnClickListener(this::onLocateClick);
        wkVBinding.applyCoordinatesButton.setOnClickListener(this::onUseCoordinatesClick);
        wkVBinding.searchButton.setOnClickListener(this::onSearchClick);
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.locationPickerTitle);
    }

    @Override
    protected ActivityLocationPickerBinding getViewBinding() {
        return ActivityLocationPickerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void rightLayoutClick() {
        // Reads the fields rather than any stored value, so manual edits, search picks and
        // location fixes are all confirmed the same way.
        String latText = wkVBinding.latitudeInput.getText().toString().trim();
        String lngText = wkVBinding.longitudeInput.getText().toString().trim();
        String address = wkVBinding.addressText.getText().toString().trim();

        double lat, lng;
        try {
            lat = Double.parseDouble(latText);
            lng = Double.parseDouble(lngText);
        } catch (NumberFormatException e) {
            ToastUtils.getInstance().showToast(getString(StringRes.invalidCoordinates));
            return;
        }

        // Bounds are inclusive: a latitude of 90 is accepted, 90.5 is rejected with the
        // invalid-coordinates toast.
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            ToastUtils.getInstance().showToast(getString(StringRes.invalidCoordinates));
            return;
        }
        // If reverse geocoding produced nothing and no search result was picked, an address is
        // built by formatting lat and lng into a template.
        if (TextUtils.isEmpty(address)) {
            String defaultAddress = StringDecoder._se_v1("").intern();
            address = String.format(Locale.US, defaultAddress, lat, lng);
        }

        Intent resultIntent = new Intent();
        String keyLatitude = StringDecoder._se_v1("").intern();
        String keyLongitude = StringDecoder._se_v1("").intern();
        String keyAddress = StringDecoder._se_v1("").intern();

        resultIntent.putExtra(keyLatitude, lat);
        resultIntent.putExtra(keyLongitude, lng);
        resultIntent.putExtra(keyAddress, address);
        // finish() follows setResult, so the caller receives the extras when this activity closes.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void onLocateClick(View v) {
        // Locate goes through the permission flow again, so a user who denied earlier can be asked
        // once more.
        requestPermission();
    }

    private void requestPermission() {
        PermissionHelper.getInstance().requestPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void onManageResult(boolean isManage) {
            }

            @Override
            public void onResult(boolean success) {
                // Only a granted result starts location work; otherwise the status line explains
                // the denial and the fields are left alone.
                if (success) {
                    startLocationUpdates();
                } else {
                    wkVBinding.statusText.setText(StringRes.locationPermissionDenied);
                }
            }
        }, this, getString(StringRes.locationPermissionDescription), StringDecoder._se_v1("").intern());
    }

    private void startLocationUpdates() {
        // The permission is checked again before LocationManager is used, because
        // getLastKnownLocation and requestLocationUpdates need it to be granted.
        String fineLocation = StringDecoder._se_v1("").intern();
        if (ContextCompat.checkSelfPermission(this, fineLocation) != PackageManager.PERMISSION_GRANTED) {
            wkVBinding.statusText.setText(StringRes.locationPermissionDenied);
            return;
        }
        String locationService = StringDecoder._se_v1("").intern();
        // getSystemService may return null; the status line then reports that location is
        // unavailable instead of crashing.
        LocationManager locationManager = (LocationManager) getSystemService(locationService);
        if (locationManager == null) {
            wkVBinding.statusText.setText(StringRes.locationUnavailable);
            return;
        }
        // The status text is cleared again by showLocation, so it stays visible only while no
        // position has been shown.
        wkVBinding.statusText.setText(StringRes.locating);
        String gpsProvider = StringDecoder._se_v1("").intern();
        String networkProvider = StringDecoder._se_v1("").intern();
        String[] providers = {gpsProvider, networkProvider};
        // Pick the most recent last known location among the providers
        Location best = null;
        // Each provider is queried on its own, and a failure is swallowed per provider, so one
        // unavailable provider does not block the other. The fix with the larger getTime() wins:
        // 1000 beats 900.
        for (String provider : providers) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (Exception ignored) {}
        }
        // A cached fix is shown at once, even when a live request is already running, so repeated
        // Locate presses refresh from cache.
        if (best != null) {
            showLocation(best.getLatitude(), best.getLongitude());
        }
        // The flag is set before the listener is registered, so a second call returns here after
        // showing the cached fix.
        if (locating) return;
        locating = true;
        // The first live fix is treated as final: it is displayed and then all updates stop, so
        // later fixes never overwrite user edits.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                showLocation(location.getLatitude(), location.getLongitude());
                // This runs after showLocation, so the fix is on screen before the listener and
                // the timeout are removed.
                stopLocationUpdates();
            }
        };
        // Each registration is in its own try, so a provider that throws does not prevent
        // registering with the other.
        try {
            locationManager.requestLocationUpdates(StringDecoder._se_v1("").intern(), 0L, 0f, locationListener);
        } catch (Exception ignored) {}
        try {
            locationManager.requestLocationUpdates(StringDecoder._se_v1("").intern(), 0L, 0f, locationListener);
        } catch (Exception ignored) {}
        // After 10000 ms with no live fix, onLocationTimeout stops listening. A cached fix shown
        // earlier stays in place.
        timeoutTask = () -> onLocationTimeout();
        mainHandler.postDelayed(timeoutTask, 10000);
    }

    /**
     * All location sources (cached fix, live fix and the map bridge) share this path. Clearing the
     * address first stops a stale address from sitting next to new coordinates until geocoding
     * finishes.
     */
    private void showLocation(double lat, double lng) {
        String format = StringDecoder._se_v1("").intern();
        wkVBinding.latitudeInput.setText(String.format(Locale.US, format, lat));
        wkVBinding.longitudeInput.setText(String.format(Locale.US, format, lng));
        wkVBinding.statusText.setText("");
        wkVBinding.addressText.setText("");
        // If the page has not loaded yet, this only queues the point, while the reverse geocode
        // still starts at once.
        moveMapTo(lat, lng);
        reverseGeocodeAsync(lat, lng);
    }

    /**
     * Runs on the main looper from mainHandler, so it may touch views directly.
     */
    private void onLocationTimeout() {
        stopLocationUpdates();
        String latInput = wkVBinding.latitudeInput.getText().toString().trim();
        // An error is shown only when no coordinates were ever filled in; a cached fix or a typed
        // value suppresses it.
        if (TextUtils.isEmpty(latInput)) {
            wkVBinding.statusText.setText(StringRes.locationUnavailable);
        }
    }

    private void stopLocationUpdates() {
        // Because of this early return the method can be called from the fix callback, the timeout
        // and onDestroy, in any order, without harm.
        if (!locating) return;
        locating = false;
        // Cancelling the timeout keeps onLocationTimeout from running after a successful fix.
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        try {
            String locationService = StringDecoder._se_v1("").intern();
            LocationManager locationManager = (LocationManager) getSystemService(locationService);
            // The listener is removed from all providers in one call, then dropped so a later
            // start builds a fresh one.
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception ignored) {}
        locationListener = null;
    }

    private void onUseCoordinatesClick(View v) {
        // A null result covers both unparsable text and values outside the valid latitude and
        // longitude ranges.
        double[] coords = parseCoordinates();
        if (coords == null) {
            ToastUtils.getInstance().showToast(getString(StringRes.invalidCoordinates));
            return;
        }
        // Typed coordinates are not rewritten into the fields; the map moves and the geocoded
        // address appears only if the fields still match when it arrives.
        moveMapTo(coords[0], coords[1]);
        reverseGeocodeAsync(coords[0], coords[1]);
    }

    private void onSearchClick(View v) {
        String keyword = wkVBinding.searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.getInstance().showToast(getString(StringRes.emptySearchKeyword));
            return;
        }
        searchAddress(keyword);
    }

    private void searchAddress(String keyword) {
        // The button stays disabled until every path (failure, response or a thrown exception)
        // enables it again, which prevents overlapping searches.
        wkVBinding.searchButton.setEnabled(false);
        try {
            String base = StringDecoder._se_v1("").intern();
            String charset = StringDecoder._se_v1("").intern();
            // The keyword is URL-encoded before being appended, so spaces and non-ASCII text
            // survive in the query. An encoding exception falls to the outer catch.
            String url = base + URLEncoder.encode(keyword, charset);
            String headerName = StringDecoder._se_v1("").intern();
            String headerValue = StringDecoder._se_v1("").intern();
            Request request = new Request.Builder()
                    .url(url)
                    .header(headerName, headerValue)
                    .build();
            // enqueue runs the call on OkHttp's own threads, so both callbacks below must post to
            // mainHandler before touching views.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure the button is re-enabled and a failure toast is shown;
                    // earlier results stay listed.
                    mainHandler.post(() -> resetSearchButton());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the OkHttp thread, since string() does I/O. Any body,
                    // whatever the status code, goes to parseResults.
                    String body = response.body() != null ? response.body().string() : "";
                    response.close();
                    mainHandler.post(() -> parseResults(body));
                }
                // A body that is not a JSON array, or whose elements are not objects, ends in the
                // search-failed toast with the list left cleared.
                private void parseResults(String body) {
                    wkVBinding.searchButton.setEnabled(true);
                    wkVBinding.searchResults.removeAllViews();
                    try {
                        JSONArray jsonArray = new JSONArray(body);
                        if (jsonArray.length() == 0) {
                            ToastUtils.getInstance().showToast(getString(StringRes.searchNoResults));
                            return;
                        }
                        String displayNameKey = StringDecoder._se_v1("").intern();
                        String latKey = StringDecoder._se_v1("").intern();
                        String lonKey = StringDecoder._se_v1("").intern();
                        // Items are added in the order the server returns them, and each gets its
                        // own row.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String displayName = item.optString(displayNameKey);
                            // A missing or non-numeric lat or lon becomes 0 rather than skipping
                            // the item.
                            double lat = item.optDouble(latKey, 0);
                            double lon = item.optDouble(lonKey, 0);
                            // Items without a display name are dropped, so an array of only
                            // nameless items shows an empty list with no toast.
                            if (!TextUtils.isEmpty(displayName)) {
                                TextView textView = new TextView(LocationPickerActivity.this);
                                textView.setText(displayName);
                                textView.setTextSize(14);
                                textView.setPadding(0, 16, 0, 16);
                                // The lambda captures this item's own name and coordinates, so
                                // each row applies its own result.
                                textView.setOnClickListener(v ->
                                        showResults(displayName, lat, lon, v));
                                wkVBinding.searchResults.addView(textView);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtils.getInstance().showToast(getString(StringRes.searchFailed));
                    }
                }
                // The display name becomes the address directly. No reverse geocode runs here, so
                // the server's name is kept over a Geocoder line.
                private void showResults(String displayName, double lat, double lon, View v) {
                    wkVBinding.addressText.setText(displayName);
                    String format = StringDecoder._se_v1("").intern();
                    wkVBinding.latitudeInput.setText(String.format(Locale.US, format, lat));
                    wkVBinding.longitudeInput.setText(String.format(Locale.US, format, lon));
                    moveMapTo(lat, lon);
                    // The list is cleared after a pick, so choosing again needs a new search.
                    wkVBinding.searchResults.removeAllViews();
                }
                private void resetSearchButton() {
                    wkVBinding.searchButton.setEnabled(true);
                    ToastUtils.getInstance().showToast(getString(StringRes.searchFailed));
                }
            });
        } catch (Exception e) {
            wkVBinding.searchButton.setEnabled(true);
            ToastUtils.getInstance().showToast(getString(StringRes.searchFailed));
        }
    }

    private void reverseGeocodeAsync(double lat, double lng) {
        // Geocoder.getFromLocation blocks, so it runs on a plain new thread; one thread is started
        // per call with no cancellation.
        new Thread(() -> reverseGeocode(lat, lng)).start();
    }

    private void reverseGeocode(double lat, double lng) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Only one result is requested, and only its first address line is used.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            String result = null;
            if (addresses != null && !addresses.isEmpty()) {
                // An empty first line is treated like no result, so nothing is posted and the
                // address field stays cleared.
                result = !TextUtils.isEmpty(addresses.get(0).getAddressLine(0))
                        ? addresses.get(0).getAddressLine(0) : null;
            }
            String finalResult = result;
            if (finalResult != null) {
                mainHandler.post(() -> applyAddress(lat, lng, finalResult));
            }
        } catch (Exception ignored) {}
    }

    // Only show the address if the coordinates have not changed in the meantime
    private void applyAddress(double lat, double lng, String addr) {
        double[] current = parseCoordinates();
        // A tolerance of 0.000001 is used instead of ==. The fields were written through the
        // format string and re-parsed, so they may differ slightly from the original doubles.
        if (current != null && Math.abs(current[0] - lat) < 0.000001 && Math.abs(current[1] - lng) < 0.000001) {
            wkVBinding.addressText.setText(addr);
        }
    }

    /**
     * Returns {lat, lng} from the fields, or null on any parse error or out-of-range value;
     * callers treat null as invalid input.
     */
    private double[] parseCoordinates() {
        try {
            double lat = Double.parseDouble(wkVBinding.latitudeInput.getText().toString().trim());
            double lng = Double.parseDouble(wkVBinding.longitudeInput.getText().toString().trim());
            // The same inclusive bounds as the confirm check, so a point that moves the map is
            // also one that confirm accepts.
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) return null;
            return new double[]{lat, lng};
        } catch (Exception e) {
            return null;
        }
    }

    private void setupWebView() {
        WebView webView = wkVBinding.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge exposes onLocationPicked to page JavaScript under the name passed here; that
        // is how a pick on the map reaches showLocation.
        webView.addJavascriptInterface(new JavascriptBridge(), StringDecoder._se_v1("").intern());
        // Keep the parent from intercepting drags so the map can be panned
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Returning false leaves the event to the WebView itself, so the map still receives
            // the drag after the parent is told not to intercept.
            return false;
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set before the queued point is replayed, so the moveMapTo call below
                // evaluates JavaScript instead of re-queuing.
                pageLoaded = true;
                if (pendingLocation != null) {
                    moveMapTo(pendingLocation[0], pendingLocation[1]);
                    pendingLocation = null;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        String baseUrl = StringDecoder._se_v1("").intern();
        String mimeType = StringDecoder._se_v1("").intern();
        String encoding = StringDecoder._se_v1("").intern();
        webView.loadDataWithBaseURL(baseUrl, getMapHtml(), mimeType, encoding, null);
    }

    private void moveMapTo(double lat, double lng) {
        // Calls made before onPageFinished are deferred, because evaluateJavascript on an unloaded
        // page would be lost.
        if (!pageLoaded) {
            pendingLocation = new double[]{lat, lng};
            return;
        }
        String jsTemplate = "";
        String js = String.format(Locale.US, jsTemplate, lat, lng);
        wkVBinding.webView.evaluateJavascript(js, null);
    }

    private class JavascriptBridge {
        @JavascriptInterface
        public void onLocationPicked(double lat, double lng) {
            // JavascriptInterface methods run on a WebView background thread, so the update is
            // moved to the UI thread before views are changed.
            runOnUiThread(() -> showLocation(lat, lng));
        }
    }

    private String getMapHtml() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    protected void onDestroy() {
        // Updates are stopped first so the listener and the timeout cannot fire into a destroyed
        // activity.
        stopLocationUpdates();
        try {
            if (wkVBinding.webView != null) {
                wkVBinding.webView.stopLoading();
                android.view.ViewGroup parent = (android.view.ViewGroup) wkVBinding.webView.getParent();
                if (parent != null) parent.removeView(wkVBinding.webView);
                // The WebView is detached from its parent before destroy(), and this is done
                // before super.onDestroy().
                wkVBinding.webView.destroy();
            }
        } catch (Exception ignored) {}
        super.onDestroy();
    }
}
