package app.data.repository.remote

import app.data.core.repository.AppRepository

/** The backend calls behind the repositories: AppRepository is that data source. */
typealias RemoteDataSource = AppRepository
