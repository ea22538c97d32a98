package load;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/** A decoder of a model into a Glide resource: whether it takes the data, and the resource it makes. */
public interface DataDecoder {

    boolean canDecode(Object data, Options options);

    Resource decode(Object model, int width, int height, Options options);
}
