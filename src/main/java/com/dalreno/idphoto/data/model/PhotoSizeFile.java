package com.dalreno.idphoto.data.model;

import java.util.List;

/**
 * The content of assets/index.json and assets/size.json.
 */
public class PhotoSizeFile {
    private List<PhotoSize> size;

    public List<PhotoSize> getSize() {
        return size;
    }
}
