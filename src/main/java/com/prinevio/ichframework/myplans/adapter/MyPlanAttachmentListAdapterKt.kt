/*
 * View-type codes that getItemViewType returns and onCreateViewHolder matches on.
 */
@file:JvmName("MyPlanAttachmentListAdapterKt")

package com.prinevio.ichframework.myplans.adapter

const val DEFAULT_ITEM = 0
const val HEALTH_WISE = 11
const val LINK_TYPE = 12
