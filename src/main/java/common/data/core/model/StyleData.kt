package common.data.core.model

/** A call style on the style screen is the thumbnail item its adapter shows. */
typealias StyleData = shared.feature.core.model.ThumbItem
