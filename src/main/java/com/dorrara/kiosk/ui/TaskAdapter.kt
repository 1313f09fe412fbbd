/*
 * Shows a list of Task records in a RecyclerView, inflating item_task for each row and filling it
 * through TaskViewHolder.bind. onBindViewHolder takes the row's completion state from the task's
 * own isCompleted flag and the completer's name from completionMap by task id, then bind sets
 * text, priority colours, border, time, bonus and either completed or pending styling. Because
 * holders are recycled, each branch of bind has to set every view property the other branch
 * changes. A tap on any card passes that row's task to onTaskClick.
 */
package com.dorrara.kiosk.ui

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.kiosk.R
import com.dorrara.kiosk.models.Task

/**
 * Holds the list and lookup tables as read-only collections; this class offers no method to
 * replace them.
 */
class TaskAdapter(
    private val tasks: List<Task>,
    private val completedToday: Set<Int>,
    private val completionMap: Map<Int, String>, // taskId -> completer name
    private val onTaskClick: (Task) -> Unit
) : RecyclerView.Adapter<TaskAdapter.TaskViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        android.util.Log.d("TaskAdapter", "onCreateViewHolder called")
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_task, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        android.util.Log.d("TaskAdapter", "onBindViewHolder position=$position, task=${tasks[position].title}")
        val task = tasks[position]
        val isCompleted = task.isCompleted
        // Null when the task id is not in the map, which makes bind hide the completed-by section.
        val completerName = completionMap[task.id]
        holder.bind(task, isCompleted, completerName, onTaskClick)
    }

    override fun getItemCount(): Int {
        val count = tasks.size
        android.util.Log.d("TaskAdapter", "getItemCount() returning $count")
        return count
    }

    /**
     * All child views are found once here, so each bind only sets their properties.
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

        fun bind(task: Task, isCompleted: Boolean, completerName: String?, onClick: (Task) -> Unit) {
            // Set basic info
            titleText.text = task.title
            // A null category becomes empty text, and isNullOrEmpty hides both null and "".
            categoryText.text = task.category ?: ""
            categoryText.visibility = if (task.category.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Set description
            descriptionText.text = task.description ?: ""
            descriptionText.visibility = if (task.description.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Priority badge and border
            priorityBadge.text = task.priority.uppercase()
            // Matched case-insensitively, so "High" takes the high branch and shows "HIGH"; any
            // other value, such as "low" or "urgent", falls to the else branch and the low border.
            val borderDrawable = when (task.priority.lowercase()) {
                "critical" -> {
                    priorityBadge.setBackgroundColor(Color.parseColor("#FEE2E2"))
                    priorityBadge.setTextColor(Color.parseColor("#991B1B"))
                    // Only show ribbon for pending tasks
                    urgentRibbon.visibility = if (isCompleted) View.GONE else View.VISIBLE
                    R.drawable.task_border_critical
                }
                "high" -> {
                    priorityBadge.setBackgroundColor(Color.parseColor("#FED7AA"))
                    priorityBadge.setTextColor(Color.parseColor("#9A3412"))
                    urgentRibbon.visibility = View.GONE
                    R.drawable.task_border_high
                }
                "medium" -> {
                    priorityBadge.setBackgroundColor(Color.parseColor("#DBEAFE"))
                    priorityBadge.setTextColor(Color.parseColor("#1E40AF"))
                    urgentRibbon.visibility = View.GONE
                    R.drawable.task_border_medium
                }
                else -> {
                    priorityBadge.setBackgroundColor(Color.parseColor("#DCFCE7"))
                    priorityBadge.setTextColor(Color.parseColor("#166534"))
                    urgentRibbon.visibility = View.GONE
                    R.drawable.task_border_low
                }
            }

            // Set colored border for pending tasks
            if (!isCompleted) {
                // Completed rows skip the border because the completed branch below sets a plain
                // background colour instead.
                card.setBackgroundResource(borderDrawable)
            }

            // Estimated time
            if (task.estimatedMinutes != null) {
                // For example 15 minutes shows as "15m".
                estimatedTime.text = "${task.estimatedMinutes}m"
                estimatedTime.visibility = View.VISIBLE
            } else {
                estimatedTime.visibility = View.GONE
            }

            // Bonus indicator
            if (task.hasBonus == 1) {
                bonusIndicator.visibility = View.VISIBLE
                // Only a hasBonus of exactly 1 shows the indicator; the literal dollar sign goes
                // before the amount, so 5 shows as "$5" after the icon.
                if (task.bonusAmount != null) {
                    bonusIndicator.text = "\uD83D\uDCB0 $${task.bonusAmount}"
                } else {
                    bonusIndicator.text = "\uD83D\uDCB0 Bonus"
                }
            } else {
                bonusIndicator.visibility = View.GONE
            }

            // Apply strong visual feedback for completed state
            if (isCompleted) {
                // Show done badge and reset stamp
                doneBadge.visibility = View.VISIBLE
                resetStamp.visibility = View.VISIBLE

                // Strong green completion styling (no grey-out, just green indicator)
                // The view's own background: a pending bind replaced the card's with its border
                card.setBackgroundColor(Color.parseColor("#D1FAE5")) // Strong light green
                card.alpha = 1.0f // Keep full opacity
                titleText.alpha = 1.0f
                // Both flags are OR-ed onto the existing paint flags, so other flags such as
                // anti-aliasing stay set.
                titleText.paintFlags = titleText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.FAKE_BOLD_TEXT_FLAG
                titleText.setTextColor(Color.parseColor("#059669")) // Green text

                // Priority badge keeps color but slightly faded
                priorityBadge.alpha = 0.5f
                categoryText.alpha = 0.6f
                descriptionText.alpha = 0.6f

                // Hide urgent ribbon for completed tasks
                urgentRibbon.visibility = View.GONE

                // Show who completed
                if (!completerName.isNullOrEmpty()) {
                    // Shown only for a non-empty name; a completed task with no entry in the map
                    // shows no completer.
                    completedBySection.visibility = View.VISIBLE
                    completedByText.text = "Completed by $completerName"
                } else {
                    completedBySection.visibility = View.GONE
                }
            } else {
                // Hide completion indicators
                doneBadge.visibility = View.GONE
                resetStamp.visibility = View.GONE
                completedBySection.visibility = View.GONE

                // Normal pending state
                card.alpha = 1.0f
                titleText.alpha = 1.0f
                // ANDing with the inverted mask clears only strike-through and fake bold, undoing
                // what a completed bind added to a recycled holder.
                titleText.paintFlags = titleText.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG or Paint.FAKE_BOLD_TEXT_FLAG).inv()
                titleText.setTextColor(Color.parseColor("#111827"))
                categoryText.alpha = 1.0f
                descriptionText.alpha = 1.0f
                // Restores the alpha values the completed branch lowers, or a reused faded holder
                // would stay faded.
                priorityBadge.alpha = 1.0f
            }

            // Click listener - allow all tasks to be clicked
            card.setOnClickListener { onClick(task) }
        }
    }
}
