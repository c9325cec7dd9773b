/*
 * Builds one list with all favorites first, followed by the recents whose id matches no favorite
 * id.
 */
package co.ralbelix.common.presentation.utils

import co.ralbelix.common.domain.models.LocationItem

/*
 * Merges favorites with the recent history. Eliminates duplicate entries when
 * necessary.
 */
class LocationItemListFilterer(
    private val favorites: List<LocationItem>,
    private val recents: List<LocationItem>,
) {

    fun mergeLists(): List<LocationItem> {
        return favorites + recentsWithoutFavorites()
    }

    private fun recentsWithoutFavorites(): List<LocationItem> {
        return recents.filter { recent ->
            favorites.all { fav ->
                val recentId = recent.id
                val favId = fav.id

                // A null or blank id on either side never counts as a match, so such recents are
                // kept; e.g. favorite ids [a] and recent ids [a, b, null] merge to [a, b, null],
                // where a is the favorite.
                if (favId.isNullOrBlank() || recentId.isNullOrBlank())
                    return@all true

                recentId != favId
            }
        }
    }
}
