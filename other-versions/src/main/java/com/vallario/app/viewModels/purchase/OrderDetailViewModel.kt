/*
 * Loads one order at a time, chosen by the number last passed to requestOrder, and exposes it as
 * LiveData; pre-orders are fetched separately on demand.
 */
package com.vallario.app.viewModels.purchase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import repository.OrderRepository
import repository.PreOrderRepository

class OrderDetailViewModel(
    private val orderRepository: OrderRepository,
    private val preOrderRepository: PreOrderRepository
) : ViewModel() {

    private val orderNumberTrigger = MutableLiveData<String>()

    // Each new order number starts a fresh order request.
    val orderDetails = orderNumberTrigger.switchMap { orderNumber ->
        liveData {
            // emitSource forwards every value of the repository flow; switchMap detaches the
            // previous order's source when a new number arrives.
            emitSource(orderRepository.getOrder(orderNumber).asLiveData())
        }
    }

    suspend fun loadPreOrder(orderNumber: String?) = preOrderRepository.getPreOrder(orderNumber)

    fun requestOrder(orderNumber: String) {
        orderNumberTrigger.value = orderNumber
    }
}
