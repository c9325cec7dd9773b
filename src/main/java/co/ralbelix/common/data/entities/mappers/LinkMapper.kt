/*
 * Converts between raw and domain link models in both directions.
 */
package co.ralbelix.common.data.entities.mappers

import co.ralbelix.common.data.entities.responses.LinkRaw
import co.ralbelix.common.domain.models.Link

class LinkMapper {

    /**
     * Base and path are joined by plain concatenation, with no separator added.
     */
    fun reverseTransform(link: Link): LinkRaw =
            LinkRaw(link.base + link.path, link.name, link.acceptHeader, link.params)

    fun transform(response: List<LinkRaw>): ArrayList<Link> = ArrayList(response.map { it.toLink() })
}
