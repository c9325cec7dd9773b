/*
 * Records a blog read by POSTing the given TypedString as the raw body to an analytics path, with
 * the reply arriving through the Callback.
 */
package co.ralbelix.driver.data.clients;

import co.ralbelix.driver.domain.models.successes.ReadBlogResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.mime.TypedString;
import retrofit.http.POST;

public interface ReadBlogClient {
    @POST("/analytics/driver/track_read_blog")
    void readBlog(@Body TypedString empty, Callback<ReadBlogResponse> callback);
}
