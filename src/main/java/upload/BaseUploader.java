package upload;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 上传器的基类：上传到 API 服务器
 */
public abstract class BaseUploader {

  /** API 服务器地址，系统属性 wisecards.api.url 可改（运行和测试时指向 127.0.0.1） */
  public static String baseUrl() {
    return System.getProperty("wisecards.api.url", "https://api.cardapp.example/");
  }

  /** 相对网址按 {@link #baseUrl()} 解析；String 请求体原样发出 */
  protected static Retrofit client() {
    return new Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(new OkHttpClient())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build();
  }
}
