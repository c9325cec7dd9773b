/*
 * Calls readBlog on its data source with no arguments and relays the outcome on the bus. The
 * listener subscribes to the general Success type rather than a blog-specific one, so any Success
 * event posted while it is registered is re-posted as this call's answer, followed by unregister.
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.models.successes.Success;
import co.ralbelix.driver.domain.models.errors.ReadBlogError;
import co.ralbelix.driver.domain.repository.ReadBlogDataSource;

import com.squareup.otto.Subscribe;

public class ReadBlogUseCase extends BaseUseCase {

    private final ReadBlogDataSource readBlogDataSource;

    public ReadBlogUseCase(ReadBlogDataSource readBlogDataSource){
        this.readBlogDataSource = readBlogDataSource;
    }
    @Override
    protected Object setSubscriber() {
        return new Object(){

            @Subscribe
            public void onReadBlogResponse(Success success){
                post(success);
                unregister();
            }

            @Subscribe
            public void onReadBlogError(ReadBlogError e){
                post(e);
                unregister();
            }
        };
    }

    @Override
    protected void onExecute() {
        registerUseCaseSubscriber();
        readBlogDataSource.readBlog();
    }
}
