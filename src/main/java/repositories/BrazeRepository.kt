package repositories

import com.vallario.core.model.braze.ContentBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import network.Api

/**
 * Content blocks that message-center cards point to, from the back end.
 */
class BrazeRepository {
    /** The content block [id]: a ContentBlock, or an AppError. */
    fun getContentBlock(id: String): Flow<Any?> =
        flow { emit(Api.result { Api.get<ContentBlock>("braze/content-blocks/$id", ContentBlock::class.java) }) }
}
