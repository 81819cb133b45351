/*
 * Holds a host name and a status bar height in dp, both fixed at construction.
 */
package hostconfig;

/**
 * 网页画到状态栏下面的域名，带状态栏高度（dp）
 */
public class DefaultHostConfig implements HostConfig {
  private final String host;
  private final int statusBarHeightDp;

  public DefaultHostConfig(String host, int statusBarHeightDp) {
    this.host = host;
    this.statusBarHeightDp = statusBarHeightDp;
  }
}
