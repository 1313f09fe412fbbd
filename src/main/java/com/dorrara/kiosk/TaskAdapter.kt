/*
 * Binds each TaskEntity in a fixed list to an item_task card. onBindViewHolder looks up the task's
 * id in completedToday and completionMap and passes the results to TaskViewHolder.bind. bind sets
 * the visibility, alpha and strike-through of its views on both the completed and the open path,
 * because RecyclerView reuses holders and state from an earlier task would otherwise carry over.
 * Priority chooses the badge colours and the border drawable. Completion replaces the border with
 * a flat green card, and a tap passes the bound task to onTaskClick.
 */
package com.dorrara.kiosk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.kiosk.database.TaskEntity

/**
 * Kiosk task adapter.
 *
 * Displays tasks with:
 * - Title
 * - Category
 * - Priority
 * - Estimated Time
 * - Bonus indicator
 * - URGENT ribbon for critical tasks
 * - Who completed the task
 */
class TaskAdapter(
    private val tasks: List<TaskEntity>,
    private val completedToday: Set<Int>,
    private val completionMap: Map<Int, String>,
    private val onTaskClick: (TaskEntity) -> Unit
) : RecyclerView.Adapter<TaskAdapter.TaskViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView adds the returned view to the parent itself;
     * passing parent still lets the layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_task, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        // Completion is looked up by task.id, not by position; an id that is in completedToday but
        // missing from completionMap gives a completed card with no completer name.
        val task = tasks[position]
        val isCompleted = completedToday.contains(task.id)
        val completerName = completionMap[task.id]
        holder.bind(task, isCompleted, completerName, onTaskClick)
    }

    override fun getItemCount() = tasks.size

    /**
     * Each child view is looked up once, when the holder is created, so bind only assigns values;
     * the layout must contain all twelve ids, or building the holder throws.
     */
    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val card: CardView = itemView.findViewById(R.id.taskCard)
        private val titleText: TextView = itemView.findViewById(R.id.taskTitle)
        private val categoryText: TextView = itemView.findViewById(R.id.taskCategory)
        private val priorityBadge: TextView = itemView.findViewById(R.id.priorityBadge)
        private val urgentRibbon: View = itemView.findViewById(R.id.urgentRibbon)
        private val doneBadge: TextView = itemView.findViewById(R.id.doneBadge)
        private val descriptionText: TextView = itemView.findViewById(R.id.taskDescription)
        private val estimatedTime: TextView = itemView.findViewById(R.id.estimatedTime)
        private val bonusIndicator: TextView = itemView.findViewById(R.id.bonusIndicator)
        private val completedBySection: View = itemView.findViewById(R.id.completedBySection)
        private val completedByText: TextView = itemView.findViewById(R.id.completedByText)
        private val resetStamp: TextView = itemView.findViewById(R.id.resetStamp)

        fun bind(
            task: TaskEntity,
            isCompleted: Boolean,
            completerName: String?,
            onClick: (TaskEntity) -> Unit
        ) {
            // Title
            titleText.text = task.title

            // Category
            categoryText.text = task.category ?: ""
            categoryText.visibility = if (task.category.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Description
            descriptionText.text = task.description ?: ""
            descriptionText.visibility = if (task.description.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Priority Badge
            priorityBadge.text = task.priority.uppercase()

            // Priority colors and ribbon color matching
            val borderDrawable = when (task.priority.lowercase()) {
                "medium" -> {
                    // The branches compare task.priority.lowercase(), so "Medium" or "MEDIUM" also
                    // lands here. Each branch sets both badge colours and the ribbon, then yields
                    // the border drawable that is applied further down.
                    priorityBadge.setBackgroundColor("#DBEAFE".toColorInt())
                    priorityBadge.setTextColor("#1E40AF".toColorInt())
                    urgentRibbon.visibility = View.GONE
                    R.drawable.task_border_medium
                }
                "high" -> {
                    priorityBadge.setBackgroundColor("#FED7AA".toColorInt())
                    priorityBadge.setTextColor("#9A3412".toColorInt())
                    urgentRibbon.visibility = View.GONE
                    R.drawable.task_border_high
                }
                "critical" -> {
                    priorityBadge.setBackgroundColor("#FEE2E2".toColorInt())
                    priorityBadge.setTextColor("#991B1B".toColorInt())
                    // Show URGENT ribbon for critical priority tasks
                    urgentRibbon.visibility = if (!isCompleted) View.VISIBLE else View.GONE
                    R.drawable.task_border_critical
                }
                else -> {
                    // Any priority not named above, such as "low", gets the green badge and
                    // task_border_low.
                    priorityBadge.setBackgroundColor("#DCFCE7".toColorInt())
                    priorityBadge.setTextColor("#166534".toColorInt())
                    urgentRibbon.visibility = View.GONE
                    R.drawable.task_border_low
                }
            }

            // Apply priority border drawable with ribbon (if not completed)
            if (!isCompleted) {
                // Completed cards skip the border so that the green colour set below takes effect.
                // An open card always gets its border back here, which also clears any green left
                // by an earlier completed bind.
                card.setBackgroundResource(borderDrawable)
            }

            // Estimated Time
            if (task.estimatedMinutes != null) {
                // Shows the number followed by "m"; 45 becomes "45m".
                estimatedTime.text = "${task.estimatedMinutes}m"
                estimatedTime.visibility = View.VISIBLE
            } else {
                estimatedTime.visibility = View.GONE
            }

            // Bonus Indicator
            if (task.hasBonus == 1) {
                // Only hasBonus equal to 1 counts. With a bonusAmount of 5 the label reads "💰 $5",
                // because the first $ is a literal dollar sign placed before the template.
                bonusIndicator.visibility = View.VISIBLE
                bonusIndicator.text = if (task.bonusAmount != null) {
                    "💰 $${task.bonusAmount}"
                } else {
                    "💰 Bonus"
                }
            } else {
                bonusIndicator.visibility = View.GONE
            }

            // Completed state - green card with struck-through title
            if (isCompleted) {
                // This block runs after the priority branch, so its green card, green title and
                // hidden ribbon override what that branch set.
                doneBadge.visibility = View.VISIBLE
                resetStamp.visibility = View.VISIBLE

                // Card background - light green
                card.setBackgroundColor("#D1FAE5".toColorInt())
                card.alpha = 1.0f

                // Keep title at full opacity
                titleText.alpha = 1.0f
                // OR-ing in the strike flag keeps the other paint flags intact; the open branch
                // clears only this flag with and(inv()).
                titleText.paintFlags = titleText.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                titleText.setTextColor("#059669".toColorInt())  // Green

                // Hide URGENT ribbon for completed tasks
                urgentRibbon.visibility = View.GONE

                // These can be slightly dimmed but keep readable
                categoryText.alpha = 0.6f
                descriptionText.alpha = 0.6f
                priorityBadge.alpha = 0.5f

                // Show "Completed by" section
                if (!completerName.isNullOrEmpty()) {
                    completedBySection.visibility = View.VISIBLE
                    completedByText.text = "Completed by $completerName"
                } else {
                    completedBySection.visibility = View.GONE
                }
            } else {
                // Each setting from the completed block is undone here, since a holder last bound
                // to a completed task may be reused for an open one.
                doneBadge.visibility = View.GONE
                resetStamp.visibility = View.GONE
                completedBySection.visibility = View.GONE
                card.alpha = 1.0f
                titleText.alpha = 1.0f
                titleText.paintFlags = titleText.paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
                titleText.setTextColor("#111827".toColorInt())  // Dark grey
                categoryText.alpha = 1.0f
                descriptionText.alpha = 1.0f
                priorityBadge.alpha = 1.0f
            }

            // Click listener
            card.setOnClickListener {
                // The listener is replaced on every bind, so a reused card always reports the task
                // it currently shows.
                onClick(task)
            }
        }
    }
}
