/*
 * Holds the HostProvider contract. A null from getExtraParams makes WebViewManager.getCommonParams
 * add nothing extra.
 */
package webcore;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import hostconfig.HostConfig;

/**
 * 网页的配置
 */
public final class WebConfig {
  private WebConfig() {
  }

  /** 第一方网页的域名，以及加到公共参数里的额外参数 */
  public interface HostProvider {
    @Nullable
    Map<String, String> getExtraParams();

    List<HostConfig> getHosts();
  }
}
