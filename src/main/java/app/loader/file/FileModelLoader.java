/*
 * Decodes File data into a Glide resource. canDecode accepts every file by delegating to handles,
 * which always returns true. decode wraps the file unchanged in a FileResource, ignoring the
 * requested width, height and options. Passing a non-File object throws ClassCastException at the
 * casts.
 */
package app.loader.file;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

import com.bumptech.glide.load.Options;
import load.DataDecoder;

// 数据为File的解码处理器
public class FileModelLoader implements DataDecoder {
    @Override
    public boolean canDecode(Object data, Options options) {
        return this.handles((File) data, options);
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        return this.createFetcher((File) model, width, height, options);
    }

    public boolean handles(File model, Options options){
        return true;
    }

    public Resource createFetcher(File model, int width,int height, Options options){
        return new FileResource(model);
    }

}
