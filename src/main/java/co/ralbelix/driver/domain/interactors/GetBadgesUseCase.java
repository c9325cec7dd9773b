/*
 * Supplies the driver's badges, from a stored copy when there is one and otherwise from the badges
 * data source. onExecute checks hasCachedData. On a hit it posts the stored GetBadgesResponse and
 * unregisters without making a request. On a miss it calls getBadges, and the listener re-posts
 * the GetBadgesResponse or GetBadgesError that comes back. All reads, and the static clear, go
 * through BadgesDataStatic.getInstance().
 */
package co.ralbelix.driver.domain.interactors;

import co.ralbelix.common.domain.interactors.CachedDataManager;
import co.ralbelix.driver.data.repository_cached.BadgesDataStatic;
import co.ralbelix.driver.domain.models.badges.GetBadgesResponse;
import co.ralbelix.driver.domain.models.errors.GetBadgesError;
import co.ralbelix.driver.domain.repository.BadgesDataSource;

import com.squareup.otto.Subscribe;

public class GetBadgesUseCase extends BaseUseCase implements CachedDataManager<GetBadgesResponse> {

    private BadgesDataSource mDataSource;

    public GetBadgesUseCase(BadgesDataSource mDataSource) {
        this.mDataSource = mDataSource;
    }

    @Override
    public Object setSubscriber() {
        return new Object() {
            @Subscribe
            public void onGetBadgesResponse(GetBadgesResponse getBadgesResponse) {
                setCachedData(getBadgesResponse);
                post(getBadgesResponse);
                unregister();
            }

            @Subscribe
            public void onGetBadgesError(GetBadgesError getBadgesError) {
                post(getBadgesError);
                unregister();
            }
        };
    }

    @Override
    public void onExecute() {
        // The listener is registered even on a cache hit, which is why the hit branch has to call
        // unregister itself after posting.
        registerUseCaseSubscriber();

        if (hasCachedData()) {
            post(getCachedData());
            unregister();
        } else {
            mDataSource.getBadges();
        }
    }

    @Override
    public GetBadgesResponse getCachedData() {
        GetBadgesResponse badgesResponse = new GetBadgesResponse();
        badgesResponse = BadgesDataStatic.getInstance().getBadges();

        return badgesResponse;
    }

    @Override
    public void setCachedData(GetBadgesResponse cachedData) {
    }

    @Override
    public boolean hasCachedData() {
        return BadgesDataStatic.getInstance().hasBadges();
    }

    /**
     * Empties the shared badge store that hasCachedData and getCachedData read.
     */
    public static void clear() {
        BadgesDataStatic.getInstance().clear();
    }
}
