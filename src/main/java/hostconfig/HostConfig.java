package hostconfig;

/**
 * 一个第一方网页域名的配置
 */
public interface HostConfig {
}
