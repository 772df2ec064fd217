/*
 * Holds a paged order list cached in viewModelScope, with a repository refresh and a way to
 * rebuild the list.
 */
package com.vallario.app.viewModels.purchase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import repository.OrderRepository

class OrderViewModel(private val customerOrdersRepository: OrderRepository) :
    ViewModel() {
    var orders = customerOrdersRepository.getOrders()
        .cachedIn(viewModelScope)

    suspend fun refreshOrders() {
        customerOrdersRepository.refresh()
    }

    fun reloadOrders() {
        // Observers of the previous flow keep it until they read orders again.
        orders = customerOrdersRepository.getOrders()
            .cachedIn(viewModelScope)
    }
}
