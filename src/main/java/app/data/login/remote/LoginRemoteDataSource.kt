package app.data.login.remote

import app.data.core.repository.AppRepository

typealias LoginRemoteDataSource = AppRepository
