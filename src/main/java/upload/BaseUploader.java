package upload;

/**
 * 上传器的基类
 */
public abstract class BaseUploader {
}
