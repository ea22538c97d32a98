/*
 * Retrofit call that GETs a ScanResult from a URL supplied on each call, returned as an
 * Observable.
 */
package app.ids;

import com.chat.scan.entity.ScanResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ScanService {

    @GET
    Observable<ScanResult> fetchScanResult(
            @Url String url
    );
}
