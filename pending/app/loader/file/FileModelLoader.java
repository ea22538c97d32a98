package app.loader.file;

import com.bumptech.glide.load.engine.s_2;

import java.io.File;

import load.ConfigCenter;
import load.DataDecoder;

// 数据为File的解码处理器
public class FileModelLoader implements DataDecoder {
    @Override
    public boolean canDecode(Object data, ConfigCenter options) {
        return this.handles((File) data, options);
    }

    @Override
    public s_2 decode(Object model, int width, int height, ConfigCenter options) {
        return this.createFetcher((File) model, width, height, options);
    }

    public boolean handles(File model, ConfigCenter options){
        return true;
    }

    public s_2 createFetcher(File model, int width,int height, ConfigCenter options){
        return new AttaEvent(model);
    }

}
