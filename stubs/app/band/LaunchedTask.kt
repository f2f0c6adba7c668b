// Stands in for the job kotlinx.coroutines' launch returns.
package app.band

import kotlinx.coroutines.Job

class LaunchedTask(job: Job) : Task(job)
