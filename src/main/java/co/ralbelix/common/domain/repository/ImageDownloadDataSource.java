/*
 * Contract for downloading or caching images by URL. The rounded variants take a corner value and
 * four flags that pick which corners are rounded.
 */
package co.ralbelix.common.domain.repository;

public interface ImageDownloadDataSource {
    void downloadImage(String imageUrl, String fileName, int resource);

    void downloadImageRounded(String url, String imageUrl, int placeHolderRes, int corner, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);

    void cacheImage(String imageUrl);

    void cacheImageRounded(String imageUrl, int corner, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);
}
