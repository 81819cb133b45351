package account;

import android.content.Context;

import com.solvilix.base.http.SBClient;
import com.solvilix.biz.account.user.data.api.JVerifyAccountRequest;
import com.solvilix.biz.account.user.sdk.v3bay.UserV3;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The account calls of the API.
 */
public class AccountService {

    interface Api {
        @POST("account/jverify_bind")
        Observable<UserV3> bindJVerifyAccount(@Body JVerifyAccountRequest request);
    }

    private static AccountService sInstance;

    private final Api mApi;

    private AccountService(Context context) {
        mApi = SBClient.getInstance(context).getClient().create(Api.class);
    }

    public static synchronized AccountService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountService(context);
        }
        return sInstance;
    }

    /** Binds the phone number that a one-click login token stands for to the signed-in account. */
    public Observable<UserV3> bindJVerifyAccount(JVerifyAccountRequest request) {
        return mApi.bindJVerifyAccount(request);
    }
}
