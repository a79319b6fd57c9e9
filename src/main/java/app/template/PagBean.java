/*
 * Mutable holder for what a PAG template needs when it plays; TemplateBean.toPagBean fills it from
 * the template's files and fields.
 */
package app.template;

import java.util.List;

public class PagBean {


    public int id;
    public String name;
    public String pagFilePath;
    public String musicFilePath;
    /**
     * Image slots read from the template's JSON file; the constructor keeps the list it is given
     * rather than a copy.
     */
    public List<PagImageBean> pagImageBeans;
    public String fileDir;
    /**
     * Receives the template's zipPath.
     */
    public String downloadPath;


    public String musicName;

    public PagBean(int id, String name, String pagFilePath, String musicFilePath,
                   List<PagImageBean> pagImageBeans, String fileDir,
                   String downloadPath, String musicName) {
        this.id = id;
        this.name = name;
        this.pagFilePath = pagFilePath;
        this.musicFilePath = musicFilePath;
        this.pagImageBeans = pagImageBeans;
        this.fileDir = fileDir;
        this.downloadPath = downloadPath;
        this.musicName = musicName;
    }


    /**
     * The list prints through each PagImageBean's inherited Object toString.
     */
    @Override
    public String toString() {
        return "PagBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pagFilePath='" + pagFilePath + '\'' +
                ", musicFilePath='" + musicFilePath + '\'' +
                ", mPagImageBeans=" + pagImageBeans +
                ", fileDir='" + fileDir + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", musicName='" + musicName + '\'' +
                '}';
    }
}
