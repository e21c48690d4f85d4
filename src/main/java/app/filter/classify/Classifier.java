package app.filter.classify;

/**
 * 分类器接口。
 */
public interface Classifier {

    /**
     * 对指定名称进行分类。
     *
     * @param name 待分类的名称字符串
     * @return 分类结果编号，具体编码由实现决定
     */
    int classify(String name);
}
